/*
 * Shows the privacy policy page from the server in a WebView, under a toolbar titled with
 * menu_title_7. Accepting it opens RegisterActivity and closes this screen, so the register link on
 * the login screen passes through here first.
 */
package com.mivarix.mfadvisor.login;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.btnaccept)
    TextView btnaccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initcomponets();
    }

    /**
     * setSupportActionBar needs a theme without a window action bar; if it throws, the page is not
     * loaded either, but the accept button stays wired because binding ran first.
     */
    private void initcomponets() {
        try {
            ButterKnife.bind(this);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.menu_title_7);
            webview.loadUrl(MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.PrivacyPolicyURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnaccept)
    public void acceptpp() {
        try {
            startActivity(new Intent(PrivacyPolicyActivity.this, RegisterActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
