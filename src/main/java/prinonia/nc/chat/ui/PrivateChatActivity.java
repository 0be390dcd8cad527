/*
 * Opens the private chat list screen at its router path. It reads a user id and a receiver id from
 * the intent and adds PrivateChatListFragment for that user id only when both are non-empty;
 * otherwise the container stays empty. Up navigation behaves like the back button.
 */
package prinonia.nc.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;

import prinonia.nc.chat.R;

@Route(path = "/chat/aty/PrivateChatActivity")
public class PrivateChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String userId = getIntent().getStringExtra("key_private_chat_user_id");
        String receiverId = getIntent().getStringExtra("key_private_chat_receiver_id");
        // Both extras must be present, although only the user id is passed on to the fragment.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(receiverId)) {
            return;
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), PrivateChatListFragment.class, R.id.container,
                false, null, PrivateChatListFragment.createArguments(userId));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true after handling Up as back, which tells the framework the navigation was
        // consumed.
        onBackPressed();
        return true;
    }
}
