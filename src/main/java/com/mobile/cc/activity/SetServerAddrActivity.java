/*
 * Lets the user view and change the server address, which the SDK cache keeps as one "host:port"
 * string. initViews builds the title bar and wires two buttons. The reset button only fills the
 * two fields with a built-in address. The modify button checks both fields, resets the SDK
 * account, and writes the joined address to the SDK cache and to the meeting URL builder. It then
 * logs the session out. loadSavedServer runs last in initViews, because it needs the two EditText
 * fields to be found first.
 */
package com.mobile.cc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.jnipack.JniAccount;

import app.avatar.ServerUrlConfig;
import app.message.SdkHolder;
import app.service.ServiceManager;

public class SetServerAddrActivity extends SwipBackBaseActivity {

    public EditText serverAddrInput;

    public EditText serverPortInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_addr_layout);

        initViews();
    }

    public final void initViews() {

        SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
        title.setTitleText(getString(R.string.server_addr));
        title.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);

        serverAddrInput = (EditText) findViewById(R.id.server_addr);

        serverPortInput = (EditText) findViewById(R.id.server_port);

        title.setRightTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        title.setRightButton(getString(R.string.reset_server_addr), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The built-in address is split on ":" into a host part and a port part for the
                // two fields; nothing is saved until the modify button is tapped.
                String s = "server.example:443";
                String[] sarry = s.split(":");
                serverAddrInput.setText(sarry[0]);
                serverPortInput.setText(sarry[1]);
            }
        });

        findViewById(R.id.btnModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addr = serverAddrInput.getText().toString().trim();
                String port = serverPortInput.getText().toString().trim();

                // Both fields are trimmed first, so input of only spaces counts as empty; in that
                // case only a toast is shown and no stored setting changes.
                if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(port)) {
                    showToast(R.string.server_set_error);
                } else {
                    // The SDK account state is reset before the new address is written, and the
                    // login is only torn down after both stores hold it.
                    JniAccount.JniReset(SdkHolder.getSdkManager().GetSdkObJect());

                    SdkHolder.getSdkManager().SdkCache().SetLocationServer(addr + ":" + port);
                    ServerUrlConfig.MeetUrlBuilder.setServerAddress(addr + ":" + port);

                    // The current login is forced out, the connecting flag cleared, then the SDK
                    // logs out.
                    ServiceManager.getInstance().forceLogout();
                    ServiceManager.getInstance().clearConnecting();
                    ServiceManager.getInstance().logout();
                }
            }
        });

        loadSavedServer();
    }

    /**
     * Fills the fields from the SDK cache; if nothing is saved, the fields keep their layout
     * defaults.
     */
    public final void loadSavedServer() {
        String serv = SdkHolder.getSdkManager().SdkCache().GetLocationServer();
        if (!TextUtils.isEmpty(serv)) {
            // The saved value is expected in the "host:port" form written by the modify button:
            // part 0 goes to the address field and part 1 to the port field.
            String[] sarry = serv.split(":");
            serverAddrInput.setText(sarry[0]);
            serverPortInput.setText(sarry[1]);
        }
    }
}
