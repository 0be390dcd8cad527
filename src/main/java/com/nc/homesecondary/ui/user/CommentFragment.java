/*
 * Collects a text review and three star ratings for the order in its arguments, then posts them
 * with the user's token. Submitting checks the text first, turns each rating into a whole number
 * string, and sends one request at a time. On success, it sets RESULT_OK on the host activity and
 * finishes it.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.ToastUtils;
import com.core.bean.CommentResultBean;
import com.core.bean.OrderList;

import app.api.ApiClient;

import com.nc.homesecondary.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CommentFragment extends BaseFragment implements RatingBar.OnRatingBarChangeListener {

	/**
	 * This key names the fragment argument set by createArguments, not the host activity's intent
	 * extra.
	 */
	private static final String EXTRA_DATA_KEY = "extra_data";
	UserInfo userInfo;
	OrderList.DataBean order;
	private EditText commentInput;
	private RatingBar professionalRating;
	private RatingBar friendlyRating;
	private RatingBar dealSpeedRating;
	private Button commitButton;
	private Disposable disposable;

	public static Bundle createArguments(OrderList.DataBean data){
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_DATA_KEY, data);
		return args;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_comment, container, false);
	}

	@Override
	public void onViewCreated( View view,  @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order must be present, since submitComment reads its ids and type fields without a
		// check.
		order = getArguments().getParcelable(EXTRA_DATA_KEY);
		bindViews(view);
	}

	private void bindViews(View view) {
		commentInput = view.findViewById(R.id.edit_comment);
		professionalRating = view.findViewById(R.id.professional_degree);
		friendlyRating = view.findViewById(R.id.friendly_degree);

		dealSpeedRating = (RatingBar) view.findViewById(R.id.deal_speed);
		commitButton = (Button) view.findViewById(R.id.commit);
		setListeners();
	}



	private void setListeners() {
		professionalRating.setOnRatingBarChangeListener(this);
		friendlyRating.setOnRatingBarChangeListener(this);
		dealSpeedRating.setOnRatingBarChangeListener(this);

		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment();
			}
		});
	}

	private void submitComment() {
		String commentContent = commentInput.getText().toString();

		// Empty text is rejected first, then anything shorter than three characters. For example,
		// "ab" fails the length check.
		if(TextUtils.isEmpty(commentContent)){
             ToastUtils.showToast("请输入评价内容");
             return;
		}
		if(commentContent.length()<3){
			ToastUtils.showToast("评价内容过短，至少输入3个字");
			return;
		}
		// Ratings are cut to whole numbers, so 3.5 stars is sent as "3".
		String professionalDegree = String.valueOf((int)professionalRating.getRating());
		String friendlyDegree = String.valueOf((int)friendlyRating.getRating());
		String dealSpeed = String.valueOf((int)dealSpeedRating.getRating());
		// A non-null disposable means a request is still running, so repeated taps send nothing.
		// It is set in onSubscribe and cleared in onFinish.
		if(disposable==null) {
			ApiClient.getApiService().addComment(userInfo.getToken(), order.masterid, order.orderid,
					order.typeid,order.typename,commentContent,
					professionalDegree,
					friendlyDegree,
					dealSpeed)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseBeanObserver<CommentResultBean>() {
						@Override
						public void onNext(CommentResultBean commentResultBean) {
							super.onNext(commentResultBean);
						}

						@Override
						public void onSubscribe(Disposable d) {
							disposable = d;
						}

						@Override
						public void onFinish() {
							super.onFinish();
							disposable = null;
						}

						@Override
						public void onSuccess(CommentResultBean commentResultBean) {
							super.onSuccess(commentResultBean);
							ToastUtils.showToast("评价成功");
							// RESULT_OK is reported to the screen that opened
							// CommentActivity.start.
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					});
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach runs before onViewCreated, so the token is ready by the time a submit is
		// possible.
		userInfo = new UserInfoRegister(context.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		// Cancels a pending post so its callbacks do not touch an activity that is going away.
		if(disposable!=null&&!disposable.isDisposed()){
			disposable.dispose();
			disposable = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Only changes made by the user are handled; changes made in code are ignored.
		if(fromUser){
			ratingBar.setRating(rating);
		}
	}
}
