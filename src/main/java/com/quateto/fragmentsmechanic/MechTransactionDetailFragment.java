/*
 * Shows one transaction, parsed in onCreate from the JSON string passed under the "object"
 * argument. onViewCreated then fills in its date, name, QR code and ecash values and sets
 * localized labels from the stored language JSON. It also shows the dashboard's back arrow and
 * hides its top-bar logo, and a back press pops this fragment through the base activity.
 */
package com.quateto.fragmentsmechanic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragments.BaseFragment;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

public class MechTransactionDetailFragment extends BaseFragment {
    private View mainView;
    private MechanicTransactionListModel.Transaction transaction;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // transaction stays null when the argument is missing or empty, and init dereferences it,
        // so the fragment must be created with a non-empty "object" string.
        if (bundle != null && bundle.containsKey("object") && bundle.getString("object").length() > 0)
            transaction = MechanicTransactionListModel.toModelClass(bundle.getString("object"), MechanicTransactionListModel.Transaction.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept because init, which runs from onViewCreated after this returns,
        // looks up every label inside it.
        mainView = inflater.inflate(R.layout.m_fragment_transaction_details, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        TextView txt_lbl_transactiondate = (TextView) mainView.findViewById(R.id.txt_lbl_transactiondate);
        TextView txt_transactiondate = (TextView) mainView.findViewById(R.id.txt_transactiondate);
        TextView txt_name = (TextView) mainView.findViewById(R.id.txt_name);
        TextView txt_lbl_qrcode = (TextView) mainView.findViewById(R.id.txt_lbl_qrcode);
        TextView txt_qrcode = (TextView) mainView.findViewById(R.id.txt_qrcode);
        TextView txt_lbl_ecasherned = (TextView) mainView.findViewById(R.id.txt_lbl_ecasherned);
        TextView txt_ecasherned = (TextView) mainView.findViewById(R.id.txt_ecasherned);

        // The creation time is read with the pattern "yyyy-MM-dd HH:mm:ss", treated as GMT,
        // converted to local time, and shown as "dd-MM-yyyy" with the time of day dropped.
        txt_transactiondate.setText(Utils.getInstance().getDateGMTtoLocal(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"));
        txt_name.setText(transaction.getName());
        txt_qrcode.setText(transaction.getQrcode());
        txt_ecasherned.setText(transaction.getQrcodeecash());
        // The first missing key or invalid JSON ends the block, so later labels and the top-bar
        // title keep their layout text; the value fields above are already filled by then.
        String jsonDataLanGuageForMechanic = PrefHelper.getJSONDataLanGuage("jsonData");
        try{
            JSONObject jobj = new JSONObject(jsonDataLanGuageForMechanic);
            dashBoardActivity.txtTopBar.setText(jobj.getString("title-transaction-details"));
            txt_lbl_transactiondate.setText(jobj.getString("transaction-date")+": ");
            txt_lbl_qrcode.setText(jobj.getString("qrno-ecash-earned")+": ");
            txt_lbl_ecasherned.setText(jobj.getString("ecash-earned")+" ");
        }catch (Exception e){
            Log.e("CATCH","=EXCPEION="+e);
        }

    }

    @Override
    public void onBackPressed() {
        // Pops this fragment from the base activity's back stack instead of using the default back
        // handling.
        baseActivity.popFragment();
    }
}
