/*
 * Lists the verification methods available for the account picked in the find-account step and
 * opens the one the user taps. After the view is created, it reads the stored account id and asks
 * VerificationPresenterImpl for categories. The result's legal person name and hide flag are
 * stored through CustomerViewModelAccess, and the stored check type chooses company or personal
 * rows for VerificationAdapter. A tap stores the chosen category, then either adds a child
 * fragment on this fragment's own back stack or starts FaceVerifier. finishVerification moves the
 * host forward, onBackPressed pops the child stack first, and the previous button moves the host
 * back one step.
 */
package com.meituan.epassport.manage.customerv2.verification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.thirdparty.ThirdPartySwitch;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.BackPressHandler;
import com.meituan.epassport.manage.customerv2.CustomerFlowHost;
import com.meituan.epassport.manage.customerv2.CustomerTrackHelper;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.customerv2.model.VerificationAdapterInfo;
import com.meituan.epassport.manage.customerv2.verification.adapter.VerificationAdapter;
import com.meituan.epassport.manage.customerv2.verification.face.FaceVerificationFragment;
import com.meituan.epassport.manage.customerv2.verification.face.FaceVerificationView;
import com.meituan.epassport.manage.customerv2.verification.face.FaceVerifier;
import com.meituan.epassport.manage.customerv2.verification.phone.PhoneVerificationFragment;
import com.meituan.epassport.manage.customerv2.verification.proxy.ProxyVerificationFragment;
import com.meituan.epassport.manage.customerv2.verification.telicense.TeLicenseFragment;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

import java.util.ArrayList;

public class VerificationFragment extends BaseFragment implements BackPressHandler, VerificationView, FaceVerificationView {


    private RecyclerView accountWayList;
    private TextView subheadText;
    private VerificationAdapter adapter;
    private CustomerFlowHost host;
    private VerificationPresenter presenter;

    private TextView preButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VerificationPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_find_account_verification_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        // Runs after initViews, so accountWayList exists when the categories arrive. The account
        // id was stored when an account was picked in the find-account step.
        loadCategory();
    }

    private void loadCategory() {
        presenter.loadCategory(CustomerViewModelAccess.getAccountId(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement CustomerFlowHost, or this cast throws
        // ClassCastException.
        host = (CustomerFlowHost) context;
    }

    private void bindListeners() {
        preButton.setOnClickListener(this::onPreClick);
    }

    private void onPreClick(View view) {
        if (host != null) {
            host.goBack();
        }
    }

    private void initViews(View view) {
        accountWayList = view.findViewById(R.id.verification_account_way);
        subheadText = view.findViewById(R.id.verification_account_subhead);
        preButton = view.findViewById(R.id.pre_btn);

        // Check type 1 is the personal path saved by the find-account step. Any other value,
        // including 2 for enterprise, gets the company notice.
        if (CustomerViewModelAccess.getCheckType(getHostActivity()) == 1) {
            subheadText.setText("若您店铺的负责人已更换，请联系销售或客服处理");
        } else {
            subheadText.setText("若您公司的营业执照已更换，请联系销售或客服处理");
        }
    }

    @Override
    public void onCategoryLoaded(CategoryInfo info) {
        showCategories(info);
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException) throwable).getErrorMsg());
        }
    }

    private void showCategories(CategoryInfo info) {
        // A null result stores nothing and leaves the list without an adapter.
        if (null == info) {
            return;
        }

        // These two values are stored before the rows are built, so later verification steps can
        // read the legal person name and whether to hide it.
        CustomerViewModelAccess.setLegalPersonName(getHostActivity(), info.getLegalPersonName());

        CustomerViewModelAccess.setHideLegalPersonInfo(getHostActivity(), info.isHideLegalPersonInfo());

        if (info != null) {
            ArrayList<VerificationAdapterInfo> items = new ArrayList<>();
            // A check type other than 1 or 2 builds no rows, so the adapter gets an empty list.
            int type = CustomerViewModelAccess.getCheckType(getHostActivity());
            if (type == 2) {
                items.addAll(buildCompanyItems(info));

            } else if (type == 1) {
                items.addAll(buildPersonItems(info));
            }

            adapter = new VerificationAdapter(items);
            adapter.setOnItemClickListener(new VerificationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(VerificationAdapterInfo info) {
                    // The tapped row's category string decides the next step in
                    // selectVerification.
                    selectVerification(info.getFindCategoryMode());
                }
            });
            accountWayList.setLayoutManager(new LinearLayoutManager(getContext()));
            accountWayList.setAdapter(adapter);
        }
    }

    private ArrayList<VerificationAdapterInfo> buildCompanyItems(CategoryInfo info) {
        ArrayList<VerificationAdapterInfo> items = new ArrayList<>();
        ArrayList<VerificationAdapterInfo> agentItems = new ArrayList<>();
        if (info.getCompany() != null && info.getCompany().length > 0) {
            for (String category : info.getCompany()) {
                // The TELICENSE category is left out while ThirdPartySwitch.isEnabled() returns
                // false.
                if ("COMPANY_LEGAL_PERSON_TELICENSE".equals(category)
                        && !ThirdPartySwitch.isEnabled()) {
                    continue;
                }
                VerificationAdapterInfo adapterInfo = new VerificationAdapterInfo();
                Pair<String, String> labels = getItemLabels(category, info.getLegalPersonName());
                // Categories that getItemLabels does not know return null and are skipped, so
                // unknown server values never appear as rows.
                if (labels == null) {
                    continue;
                }
                adapterInfo.setFindCategoryModeName(labels.first);
                adapterInfo.setFindCategoryMode(category);
                adapterInfo.setFindCategoryName(info.getLegalPersonName());
                adapterInfo.setFindCategoryHint(labels.second);
                // Type 2 marks a selectable entry; the section titles added below use type 1.
                adapterInfo.setItemType(2);
                // Agent entries are collected separately so they always follow every
                // legal-representative entry. For example, [COMPANY_AGENT_MOBILE,
                // COMPANY_LEGAL_PERSON_FACE] gives the legal title, the face row, the agent title
                // and the agent row.
                if ("COMPANY_AGENT_MOBILE".equals(category)) {
                    agentItems.add(adapterInfo);
                } else {
                    items.add(adapterInfo);
                }
            }
        }
        // The legal-representative title is inserted at index 0 only when such rows exist, so an
        // agent-only list starts with the agent title.
        if (items.size() > 0) {
            VerificationAdapterInfo title = new VerificationAdapterInfo();
            title.setItemType(1);
            title.setFindCategoryModeName("我是法定代表人");
            items.add(0, title);
        }

        if (agentItems.size() > 0) {
            VerificationAdapterInfo title = new VerificationAdapterInfo();
            title.setItemType(1);
            title.setFindCategoryModeName("我是代理人");
            agentItems.add(0, title);
        }

        // The agent section is only appended when it holds entries besides its title
        if (agentItems.size() > 1) {
            items.addAll(agentItems);
        }

        return items;
    }

    private ArrayList<VerificationAdapterInfo> buildPersonItems(CategoryInfo info) {
        ArrayList<VerificationAdapterInfo> items = new ArrayList<>();
        if (info.getPerson() != null && info.getPerson().length > 0) {
            for (String category : info.getPerson()) {
                Pair<String, String> labels =
                        getItemLabels(category, info.getLegalPersonName());
                if (labels == null) {
                    continue;
                }
                VerificationAdapterInfo adapterInfo = new VerificationAdapterInfo();
                adapterInfo.setFindCategoryModeName(labels.first);
                adapterInfo.setFindCategoryMode(category);
                adapterInfo.setFindCategoryName(info.getLegalPersonName());
                adapterInfo.setFindCategoryHint(labels.second);
                // Personal rows are added in server order, with no section titles.
                adapterInfo.setItemType(2);
                items.add(adapterInfo);
            }
        }
        return items;
    }

    /**
     * Returns the row name first and the hint second. Hints come from string resources, and some
     * are filled with the legal person's name through String.format. Any other category returns
     * null. The fragment must be attached, because getActivity() is dereferenced.
     */
    private Pair<String, String> getItemLabels(String category, String personName) {
        switch (category) {
            case "COMPANY_LEGAL_PERSON_FACE":
                return new Pair<>("人脸识别验证",
                        String.format(getActivity().getResources()
                                .getString(R.string.find_account_company_face), personName));
            case "COMPANY_LEGAL_PERSON_TELICENSE":
                return new Pair<>("电子营业执照验证",
                        getActivity().getResources().getString(R.string.find_account_company_teltcense));
            case "COMPANY_LEGAL_PERSON_MOBILE":
                return new Pair<>(
                        "手机号码验证",
                        String.format(getActivity().getResources()
                                .getString(R.string.find_account_company_phone), personName));
            case "COMPANY_AGENT_MOBILE":
                return new Pair<>(
                        "公司资质 + 授权书验证",
                        getActivity().getResources().getString(R.string.find_account_company_agent));
            case "PERSONAL_LEGAL_PERSON_FACE":
                return new Pair<>(
                        "人脸识别验证",
                        String.format(getActivity().getResources()
                                .getString(R.string.find_account_person_face), personName));

            case "PERSONAL_LEGAL_PERSON_MOBILE":
                return new Pair<>(
                        "身份信息验证",
                        String.format(getActivity().getResources()
                                .getString(R.string.find_account_person_phone), personName));
            default:
                return null;
        }
    }

    private void selectVerification(String category) {
        // An empty or null category moves the host back one step instead of opening a method.
        if (TextUtils.isEmpty(category)) {
            if (host != null) {
                host.goBack();
            }
            return;
        }

        // Stored before routing so the opened step can read which method was chosen. A non-empty
        // category not matched below is stored, but nothing opens.
        saveVerificationType(category);
        switch (category) {
            case "PERSONAL_LEGAL_PERSON_MOBILE":
            case "COMPANY_LEGAL_PERSON_MOBILE":
                replaceFragment(new PhoneVerificationFragment(), category);
                break;
            case "COMPANY_AGENT_MOBILE":
                replaceFragment(new ProxyVerificationFragment(), category);
                break;
            case "COMPANY_LEGAL_PERSON_TELICENSE":
                replaceFragment(new TeLicenseFragment(), category);
                break;
            case "COMPANY_LEGAL_PERSON_FACE":
                replaceFragment(new FaceVerificationFragment(), category);
                break;
            case "PERSONAL_LEGAL_PERSON_FACE":
                // Personal face verification opens no child fragment. FaceVerifier receives this
                // fragment as its FaceVerificationView, whose finishVerification moves the host
                // forward.
                new FaceVerifier(this).start();
                break;
        }
    }

    private void saveVerificationType(String category) {
        CustomerViewModelAccess.setFindCategory(getActivity(), category);
    }

    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fm = getChildFragmentManager();
        // The tag is the category, so choosing the same method again finds the earlier instance
        // and removes it before a fresh one is added.
        Fragment lastFragment = fm.findFragmentByTag(tag);
        // Applies any queued transactions now, so the removal and the add below act on the current
        // state of the child manager.
        fm.executePendingTransactions();
        if (lastFragment != null) {
            fm.beginTransaction().remove(lastFragment).commit();
        }

        // Adds into R.id.constraint rather than replacing it, and pushes an entry named by the
        // category onto the child back stack so onBackPressed can pop it.
        fm.beginTransaction().add(R.id.constraint, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while a child verification step is on the stack; returning
        // false leaves the press to the caller.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void finishVerification() {
        if (host != null) {
            host.goForward();
        }
    }

    @Override
    public void onStart() {
        // Tracked on every onStart, so coming back to this screen records the page again.
        super.onStart();
        CustomerTrackHelper.trackSimpleEvent(getHostActivity(), "42252051",
                "c_merchant_040rjogi");
    }
}
