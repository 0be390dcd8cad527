package prinonia.nc.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.app.UserInfoRegister;

import prinonia.nc.chat.R;
import prinonia.nc.chat.ui.chat2.FortunetellerChattingFragment;
import prinonia.nc.chat.ui.chat2.UserChattingFragment;

/**
 * The order chat (AppRouter.openChat): the user's side for a user, the fortuneteller's side for a
 * fortuneteller, chatting as key_chat_user_id about the order key_chat_order_id.
 */
@Route(path = "/chat/aty/ChatActivity")
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A recreated activity finds its retained fragment again.
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra("key_chat_user_id");
            String orderId = getIntent().getStringExtra("key_chat_order_id");
            Fragment fragment = new UserInfoRegister(this).getUserType() == 1
                    ? new FortunetellerChattingFragment() : new UserChattingFragment();
            fragment.setArguments(ChattingFragment.createArguments(userId, orderId));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
