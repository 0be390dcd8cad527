/*
 * Screen callbacks used by MasterDetailPresenter: the combined detail data, follow and unfollow
 * outcomes, login prompts for following and ordering, and order progress.
 */
package com.nc.fortuneteller.ui;

import com.core.bean.CreateOrderBean;
import com.core.bean.FollowResultBean;
import com.core.bean.MasterDetailInfoBean;
import com.core.bean.MasterDetailsAllImageBean;
import com.core.bean.MasterDetailsBean_v_1_4;
import com.core.bean.MasterEvaluationListBean;
import com.core.bean.MasterIsFollowBean;
import com.core.bean.MasterServiceBean;

public interface MasterDetailView {

    void showMasterDetail(MasterDetailsBean_v_1_4 response, MasterIsFollowBean isFollowBean, MasterDetailsAllImageBean imagesBean, MasterDetailInfoBean infoBean, MasterServiceBean serviceBean, MasterEvaluationListBean evaluationBean);

    /**
     * The presenter calls this only for an unfollow rejected with code 400.
     */
    void onFollowFailed(FollowResultBean resultBean);

    void onFollowResult(FollowResultBean resultBean);

    void hideFollowLoading();

    void onFollowSuccess(FollowResultBean resultBean);

    void onUnfollowSuccess(FollowResultBean resultBean);

    void onLoginRequired();

    void onOrderLoginRequired();

    void onOrderFailed();

    void onOrderCreated(CreateOrderBean orderBean);

    void onOrderFinished();
}
