/*
 * Shows the companies stored in the local database as a list and lets the user add a company or
 * confirm a selection. onViewCreated loads the companies from DbHandler, routes the three bottom
 * buttons to onClick, and sizes the bottom bar from the subscription flags saved in shared
 * preferences. The list adapter gets this fragment as its OprationInterface, so performOpration is
 * how it has the list reloaded, the first company stored as selected and a new adapter built.
 * onResume reads the list from the database again when the screen returns.
 */
package com.bp.signage.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.adapter.CompanyListAdapter;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.CloudLogin;
import com.bp.signage.interfaces.OprationInterface;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.SimpleDividerItemDecoration;

import java.util.ArrayList;

import org.json.JSONException;

public class CompanyList extends BaseFragment implements OprationInterface, AsyncTaskCompleteListener < String >, CloudLogin {

	private DbHandler dbHandler;
	private ArrayList<CompanyDTO> companyList;
	private RecyclerView recyclerView;
	Button _btnaddplan;
	LinearLayout _llnav;
	View _planview;
	private boolean subscription_status;
	private String subscription_type;

	private SharedPreferences preferences;
	private CloudUtil cloudUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so layout params from the container are not applied to the
		// root view.
		return inflater.inflate(R.layout.fragment_company_list, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		new FireBaseEventClass(getActivity(), "Firebase_Android_RA_CompanyList");
		preferences = CommonUtil.getSharedPreference(getActivity());
		cloudUtil = new CloudUtil(getActivity(), this, this);
		// When nothing has been saved yet, the defaults are no subscription and type "1".
		subscription_status = preferences.getBoolean("subscription_status", false);
		subscription_type = preferences.getString("subscription_type", "1");
		view.findViewById(R.id.btn_add_company).setOnClickListener(this);
		view.findViewById(R.id.btn_proceed).setOnClickListener(this);
		view.findViewById(R.id.btn_add_plan).setOnClickListener(this);
		this.dbHandler = new DbHandler(getActivity());

		// Kept in a field because onClick and onResume use the same list instance that the adapter
		// was given.
		companyList = this.dbHandler.getCompanyList();

		this._btnaddplan = view.findViewById(R.id.btn_add_plan);
		this._planview = view.findViewById(R.id.planview);
		this._llnav = view.findViewById(R.id.ll_nav);
		this.recyclerView = view.findViewById(R.id.lst_company);
		this.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter shares the companyList instance, so the selection flags it sets are the ones
		// the proceed button later reads.
		this.recyclerView.setAdapter(new CompanyListAdapter(getActivity(), companyList, this.recyclerView, this));

		changeTitle(getResources().getString(R.string.company_list));
		// Only a logged-in subscriber with type "3" gets the plan button. A logged-in subscriber
		// with any other type keeps the weights from the layout file.
		if (cloudUtil.isAlreadyLogin() && subscription_status) {
			if (subscription_type.equals("3")) {

				_llnav.setWeightSum(10);

				// Width 0 with weight 3 against the weight sum of 10 gives each of the two buttons
				// 3/10 of the row width.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
				view.findViewById(R.id.btn_add_company).setLayoutParams(params);
				view.findViewById(R.id.btn_proceed).setLayoutParams(params);
				_btnaddplan.setVisibility(View.VISIBLE);
				_planview.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a login or a subscription, the weights total 7 and the plan button stays as
			// the layout declares it.
			_llnav.setWeightSum(7);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// If onViewCreated loaded a null or empty list, the reload is skipped and the adapter is
		// left as it was.
		if (this.companyList == null || this.companyList.size() == 0)
			return;

		// A fresh list replaces the one the adapter holds, so a new adapter is attached below.
		this.companyList = this.dbHandler.getCompanyList();

		this.recyclerView.setAdapter(new CompanyListAdapter(getActivity(), this.companyList, this.recyclerView, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_company:
			Fragment fragment = new CompanyDetail();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isNew", true);
			fragment.setArguments(bundle);
			changeFragmentWithBackStack(fragment, true);
			break;

		case R.id.btn_proceed:
			// Only the first company flagged as selected is saved. Any later flagged entries are
			// ignored.
			for (CompanyDTO companyDTO: this.companyList) {
				if (companyDTO.isSelected()) {
					this.dbHandler.updateCompanySetSelected(companyDTO);
					break;
				}
			}
			// Goes back to the previous screen whether or not any company was selected.
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) throws JSONException {


	}
	@Override
	public void performOpration(int operationType) {

		// The list is read again so the write below starts from what the database holds.
		this.companyList = this.dbHandler.getCompanyList();

		// Operation type 1 flags the first company as selected. Other values leave its flag as it
		// was loaded.
		if (operationType == 1)
			this.companyList.get(0).setSelected(true);

		// get(0) needs at least one stored company, and the first entry is written back for every
		// operationType.
		this.dbHandler.updateCompanySetSelected(this.companyList.get(0));
		this.recyclerView.setAdapter(new CompanyListAdapter(getActivity(), this.companyList, this.recyclerView, this));
	}

	@Override
	public void loginCompleted() {


	}
}
