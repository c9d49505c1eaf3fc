/*
 * Shows the company's name and bank details on one tab and a swipeable pager of company documents
 * on another, both filled from a single request made when the view is created. onCreateView
 * inflates the layout, binds the views, hides both panels and asks the server for company data
 * with the saved login token. On a success flag of 1, setdata parses the flat response into a
 * CompanyInfoResp, writes the text views and builds the pager adapter, and then showinfo opens the
 * details tab. Taps on the two tab headers switch between showinfo and showDocs, which set the
 * same four views to opposite states. A failed request or a success flag other than 1 shows a
 * server-error toast, and exceptions inside each step are printed and dropped rather than shown.
 */
package com.mivarix.mfadvisor.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.CompInfoAdapter;
import com.mivarix.mfadvisor.model.CompanyInfoResp;
import com.mivarix.mfadvisor.utils.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link CompanyInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompanyInfoFragment extends Fragment {

    /**
     * Inflated layout, kept so that ButterKnife can bind the fields below against it in
     * initcomnets.
     */
    View rootView;
    /**
     * Tab header for the details panel; a tap calls showinfo, and view_cmp_info is the marker
     * shown only while that tab is selected.
     */
    @BindView(R.id.ll_info)
    LinearLayout ll_info;
    @BindView(R.id.view_cmp_info)
    View view_cmp_info;
    /**
     * Tab header for the documents panel; a tap calls showDocs, and view_docs marks this tab as
     * selected in the same way.
     */
    @BindView(R.id.ll_docs)
    LinearLayout ll_docs;
    @BindView(R.id.view_docs)
    View view_docs;
    /**
     * Container of the six text views below; it stays hidden until a successful response leads to
     * showinfo.
     */
    @BindView(R.id.ll_copany_details)
    LinearLayout ll_copany_details;
    @BindView(R.id.tv_companyname)
    TextView tv_companyname;
    @BindView(R.id.tv_bankname)
    TextView tv_bankname;
    @BindView(R.id.tv_branchname)
    TextView tv_branchname;
    @BindView(R.id.tv_bankaccno)
    TextView tv_bankaccno;
    @BindView(R.id.tv_ifsccode)
    TextView tv_ifsccode;
    @BindView(R.id.tv_accounttype)
    TextView tv_accounttype;
    /**
     * Holds the document pager and its indicator; only showDocs makes it visible.
     */
    @BindView(R.id.fl_document)
    FrameLayout fl_document;

    @BindView(R.id.vp_document)
    ViewPager vp_document;

    /**
     * Dot indicator that setdata attaches to vp_document after the pager has its adapter.
     */
    @BindView(R.id.document_indicator)
    CirclePageIndicator document_indicator;



    /**
     * Model built from the last successful response; setdata replaces it on each call.
     */
    CompanyInfoResp companyInfoResp;
    CompInfoAdapter companyinfoAdapter;


    public CompanyInfoFragment() {
    }


    public static CompanyInfoFragment newInstance(String param1, String param2) {
        return new CompanyInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false so that the fragment manager adds the view to container itself;
        // initcomnets must run after this assignment because binding reads rootView.
        rootView=inflater.inflate(R.layout.fragment_cmpny_info,container,false);
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            // Binding has to come first, because every field used below stays null until this
            // call.
            ButterKnife.bind(this,rootView);
            // Both panels start hidden so that nothing empty shows before data arrives; showinfo
            // reveals the details once a load succeeds.
            ll_copany_details.setVisibility(View.GONE);
            fl_document.setVisibility(View.GONE);
            getCompanyData();

            ((HomeActivity)getActivity()).settitle(getString(R.string.menu_title_13));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getCompanyData() {
        try {
            // When offline, no request is made, this method shows no message and both panels stay
            // hidden.
            if (CommonFunctions.checkConnection(getActivity())){

                String url= MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.Apicompanyinfo;
                JSONObject jo = new JSONObject();
                // Only the token from the saved login is sent, while the dashboard and
                // notification requests also send the username.
                jo.put(Constants.token,CommonFunctions.getloginresponse(getActivity()).token);

                // The callbacks may run after the fragment is detached, when getActivity() is null;
                // then there is nothing to show and each returns at once.
                new WebService(url, jo, true, getActivity()).getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject result) {
                        if (getActivity()==null){
                            return;
                        }
                        try {
                            // success is read with getInt, so a missing key throws and the catch
                            // prints it without a toast; any value other than 1 shows the
                            // server-error toast.
                            if (result.getInt(Constants.success)==1){
                                // setdata catches its own exceptions, so showinfo still runs when
                                // parsing fails, and the details panel then shows the layout's own
                                // text.
                                setdata(result);

                                showinfo();
                            }else {
                                Toast.makeText(getActivity(), R.string.msg_server_error,Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        if (getActivity()==null){
                            return;
                        }
                        // The error text is not shown; every failure gives the same generic
                        // message.
                        Toast.makeText(getActivity(), R.string.msg_server_error,Toast.LENGTH_LONG).show();

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the model by hand from the flat response keys rather than through Gson. Any missing key
     * throws JSONException and skips every view update below.
     */
    private void setdata(JSONObject jo) {
        try {
            // A fresh model is built for each response, so entries from an earlier load are never
            // mixed in.
            companyInfoResp =new CompanyInfoResp();
            companyInfoResp.data=new CompanyInfoResp.DataEntity();
            companyInfoResp.data.lstCompanyInfo=new CompanyInfoResp.LstCompanyInfoEntity();
            companyInfoResp.data.lstCompanyInfo.actype=jo.getString(Constants.actype);
            companyInfoResp.data.lstCompanyInfo.name=jo.getString(Constants.name);
            companyInfoResp.data.lstCompanyInfo.bankacno=jo.getString(Constants.bankacno);
            companyInfoResp.data.lstCompanyInfo.bankname=jo.getString(Constants.bankname);
            companyInfoResp.data.lstCompanyInfo.ifsc=jo.getString(Constants.ifsc);
            companyInfoResp.data.lstCompanyInfo.branch=jo.getString(Constants.branch);

            // Each key of the documents object is a document name, its value the file name
            JSONObject cobj=jo.getJSONObject(Constants.companydocuments);
            // ids count from 0 in the order keys() yields them, so keys A then B get ids 0 and 1.
            Iterator<String> iter = cobj.keys();
            int i=0;
            companyInfoResp.data.lstCompanyDocument =new ArrayList<>();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    Object value = cobj.get(key);
                    CompanyInfoResp.LstCompanyDocumentEntity lst=new CompanyInfoResp.LstCompanyDocumentEntity();
                    // i advances only after get succeeded, so ids stay consecutive when a key is
                    // skipped by the JSONException catch.
                    lst.id=i;i++;
                    lst.docname=key;
                    // The cast needs a string value; a number or nested object raises
                    // ClassCastException, which the inner catch does not take, so the outer catch
                    // ends setdata before any text view is set.
                    lst.filename= (String) value;
                    companyInfoResp.data.lstCompanyDocument.add(lst);


                } catch (JSONException e) {

                }
            }
            // Text views are written only after all parsing succeeds, so a bad response leaves
            // them as they were.
            tv_companyname.setText(companyInfoResp.data.lstCompanyInfo.name);
            tv_bankname.setText(companyInfoResp.data.lstCompanyInfo.bankname);
            tv_branchname.setText(companyInfoResp.data.lstCompanyInfo.branch);
            tv_bankaccno.setText(companyInfoResp.data.lstCompanyInfo.bankacno);
            tv_ifsccode.setText(companyInfoResp.data.lstCompanyInfo.ifsc);
            tv_accounttype.setText(companyInfoResp.data.lstCompanyInfo.actype);
            // A tap on a pager page hands that page's document entry to showFullscreen.
            companyinfoAdapter=new CompInfoAdapter(companyInfoResp.data.lstCompanyDocument, getActivity(), new CompInfoAdapter.OnBannerClick() {
                @Override
                public void onBannerClick(CompanyInfoResp.LstCompanyDocumentEntity lst) {
                    showFullscreen(lst);
                }
            });
            vp_document.setAdapter(companyinfoAdapter);
            // This is called after setAdapter, so the indicator is attached to a pager that
            // already has its pages.
            document_indicator.setViewPager(vp_document);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showFullscreen(CompanyInfoResp.LstCompanyDocumentEntity lst) {

    }

    @OnClick(R.id.ll_info)
    public void showinfo(){
        try {
            ll_copany_details.setVisibility(View.VISIBLE);
            fl_document.setVisibility(View.GONE);
            view_cmp_info.setVisibility(View.VISIBLE);
            view_docs.setVisibility(View.INVISIBLE);
        }catch (Exception e){
                e.printStackTrace();
        }
    }
    @OnClick(R.id.ll_docs)
    public void showDocs(){
        try {
            ll_copany_details.setVisibility(View.GONE);
            fl_document.setVisibility(View.VISIBLE);
            view_cmp_info.setVisibility(View.INVISIBLE);
            view_docs.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
