/*
 * Inflates each row from item_private_chat_list into an anonymous ViewHolder, while the items, the
 * paging and the item count come from BasePageAdapter.
 */
package prinonia.nc.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.core.bean.PrivateChatListBean;

import prinonia.nc.chat.R;

import tzy.base.BasePageAdapter;

/**
 * Rows of PrivateChatListFragment (item_private_chat_list). PrivateChatListBean.DataBean carries
 * no fields yet, so a row shows its empty layout.
 */
public class PrivateChatListAdapter extends BasePageAdapter<PrivateChatListBean.DataBean, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_private_chat_list, parent, false)) {
        };
    }

    /**
     * Nothing is bound, so the position and its item are unused.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
