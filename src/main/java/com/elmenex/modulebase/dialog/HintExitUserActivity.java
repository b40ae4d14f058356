/*
 * Shows a window-styled Activity that tells the user they are being signed out. The title and body
 * text come from the "title" and "content" intent extras, both at creation and on onNewIntent. The
 * OK button clears SP storage and the database, broadcasts APP_LOGIN_OUT, and starts the login
 * activity by class name in a new, cleared task. Touches outside the window do not finish it, and
 * a first BACK press bypasses the default key handling.
 */
package com.elmenex.modulebase.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.R;
import com.elmenex.modulebase.config.BroadcastConfig;
import com.elmenex.modulebase.utils.BroadCastUtils;
import com.elmenex.modulebase.utils.SP;

public class HintExitUserActivity extends Activity {

    private Context mContext;
    private TextView tv_hint_data_ok;
    private TextView tv_hint_data_title;
    private TextView tv_hint_data_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout id were 0, onCreate would return before init(), leaving the views and
        // mContext null.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }else {
            return;
        }
        mContext = this;
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();
    }

    private int getLayoutId() {
        return R.layout.dialog_exit_user;
    }

    private void initListener() {
        tv_hint_data_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitUser();
            }
        });
    }

    /**
     * Local state is cleared and the broadcast is sent before navigation. If the login class
     * cannot be loaded, the error is only printed and this activity stays open.
     */
    private void exitUser() {
        SP.getInstance().clear();
        DBHelper.getInstance().clean();
        BroadCastUtils.sendBroadcast(new Intent(BroadcastConfig.APP_LOGIN_OUT), mContext);
        try {
            Intent intent = new Intent(this, Class.forName("com.elmenex.renbang.ui.login.LoginActivity"));
            // CLEAR_TASK together with NEW_TASK replaces the whole existing task with the login
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Keeps the dialog open when the user touches outside it.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Missing or empty extras leave the layout's own title and content text in place.
        initData(intent.getStringExtra("title"),intent.getStringExtra("content"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        initData(intent.getStringExtra("title"),intent.getStringExtra("content"));
    }

    private void initData(String title, String content) {
        if (tv_hint_data_title != null && title != null && !title.equals("")) {
            tv_hint_data_title.setText(title);
        }
        if (tv_hint_data_context != null && content != null && !content.equals("")) {
            tv_hint_data_context.setText(content);
        }
    }

    private void initView() {
        tv_hint_data_ok = findViewById(R.id.tv_hint_data_ok);
        tv_hint_data_title = findViewById(R.id.tv_hint_data_title);
        tv_hint_data_context = findViewById(R.id.tv_hint_data_context);


        // Sets the window to 80% of the display width, for example 864 px when the display is 1080
        // px wide.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        if (windowManager == null || getWindow() == null) {
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super only for the first, non-repeated BACK event. Any
        // other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
