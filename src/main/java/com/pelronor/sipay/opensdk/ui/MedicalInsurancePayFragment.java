/*
 * Builds and runs a payment screen that splits a bill's personal share between a medical-insurance
 * personal account and one third-party channel picked from a radio list. The whole view tree is
 * built in code. onCreateView builds it with a loading overlay on top, and onActivityCreated
 * starts the request chain with fetchKeys. Each server step sends a SignedRequest through the
 * RequestQueue instance, with success and error callback objects that are handed this fragment.
 * The fields totalAmount, fundAmount and medicalBalance are read by refreshAmounts,
 * updateRemainingAmount, hasMixedPayment and submitPay, and each of them takes the personal share
 * as totalAmount minus fundAmount. After the pay request, handleChannelResult picks the next step:
 * a background task, a trade number handed to the UnionPay SDK, or the result fragment.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelronor.sipay.opensdk.model.ErrorInfo;
import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.RequestParams;
import com.pelronor.sipay.opensdk.net.RequestQueue;
import com.pelronor.sipay.opensdk.net.toolbox.SignedRequest;
import com.pelronor.sipay.opensdk.image.IconResources;
import com.pelronor.sipay.opensdk.util.Colors;
import com.pelronor.sipay.opensdk.util.Constants;
import com.pelronor.sipay.opensdk.util.DensityUtil;
import com.pelronor.sipay.opensdk.util.DialogUtils;
import com.pelronor.sipay.opensdk.util.DrawableUtils;
import com.pelronor.sipay.opensdk.util.ErrorResultFactory;
import com.pelronor.sipay.opensdk.util.JsonUtil;
import com.pelronor.sipay.opensdk.util.SelectorDrawables;

/**
 * Uses appContext, hostActivity, actionButton and the builders createDivider, createTextView,
 * createVerticalLayout, createProgressDialog, formatMoney, showToast and hideKeyboard from
 * BaseFragment.
 */
public class MedicalInsurancePayFragment extends BaseFragment
{
	/**
	 * SMS verification code typed by the user, limited to six digits in createSmsRow; submitPay
	 * and checkSmsCode read it trimmed.
	 */
	private EditText codeInput;
	/**
	 * When checked, the medical personal account takes part in the payment; pay, submitPay and
	 * refreshAmounts all branch on its state.
	 */
	private ToggleButton medicalToggle;
	/**
	 * Holds the third-party channel buttons, whose view ids are the channel codes 1041 to 1044,
	 * plus divider views between them.
	 */
	private RadioGroup channelGroup;
	private TextView totalFeeValue;
	private TextView poolReimburseValue;
	private TextView personalPayValue;
	private TextView personalBalanceValue;
	private TextView currentPayValue;
	/**
	 * Shows the amount left for the third-party channel; set by refreshAmounts and
	 * updateRemainingAmount.
	 */
	private TextView remainingAmountView;
	/**
	 * Vertical root returned from onCreateView; the loading overlay, header and scroll view are
	 * added to it in that order.
	 */
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private LinearLayout unbindLayout;
	private LinearLayout smsSectionLayout;
	/**
	 * The block holding the remaining-amount row and the channel group; hiding it hides the
	 * channel choice as well.
	 */
	private LinearLayout remainingLayout;
	/**
	 * Starts hidden; refreshAmounts shows it when the account balance is zero or below.
	 */
	private LinearLayout noBalanceLayout;
	private TextView smsHintView;
	/**
	 * Replaced rather than reused: onCreate, pay, sendSmsCode and fetchBillDetail each assign a
	 * new dialog with its own message, so a later dismiss acts on whichever dialog was assigned
	 * last.
	 */
	Dialog progressDialog;
	private View loadingView;
	/**
	 * Source of the encoded images for the toggle, radio marks, loading background and channel
	 * icons.
	 */
	IconResources iconResources = new IconResources();
	/**
	 * Maps channel codes as strings ("101" for the medical account, "1041" to "1044" for
	 * third-party channels) to the ids submitPay sends as channel_id and mixture_channel_id.
	 */
	HashMap<String, String> channelIdMap = new HashMap<>();
	/**
	 * Read by handleChannelResult, which parses the value found for a pay method as an int and
	 * matches it against the channel codes.
	 */
	HashMap<String, String> payMethodMap = new HashMap<>();
	Handler messageHandler = new PayResultHandler(this);
	/**
	 * Bundle key under which newInstance stores the JSON argument string that onCreate reads back.
	 */
	private static final String ARG_PARAM_KEY = "param1";
	private String paramValue;
	/**
	 * Sent as order_trade_no by fetchBillDetail, so it must be assigned before that request goes
	 * out.
	 */
	String orderTradeNo;
	private String openId;
	private String unityUserId;
	/**
	 * Sent by every request after login; it is read at call time, so it must be assigned before
	 * fetchChannelInfo, fetchUnpaidBill, sendSmsCode, checkSmsCode or submitPay run.
	 */
	String clientToken;
	Button sendCodeButton;
	/**
	 * Starting value of the resend countdown; startCountdown resets countdownSeconds to it.
	 */
	private static final int COUNTDOWN_SECONDS = 60;
	int countdownSeconds = COUNTDOWN_SECONDS;
	private Handler countdownHandler = new PayCountHandler(this);
	boolean payInProgress;
	TextView nameValue;
	/**
	 * The personal account balance, in the same integer units as totalAmount and fundAmount; each
	 * is shown through formatMoney and sent as a decimal string.
	 */
	int medicalBalance;
	/**
	 * Full bill amount; the personal share is this minus fundAmount, for example 10000 - 6000 =
	 * 4000.
	 */
	int totalAmount;
	int fundAmount;

	/**
	 * The single string is a JSON object; onCreate passes it to parseArguments, which reads
	 * userId, openId and mode from it.
	 */
	public static MedicalInsurancePayFragment newInstance(String param1)
	{
		MedicalInsurancePayFragment fragment = new MedicalInsurancePayFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_KEY, param1);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Four read-only rows split by dividers; the row builders assign nameValue, totalFeeValue,
	 * poolReimburseValue and personalPayValue, which refreshAmounts fills later.
	 */
	private LinearLayout createInfoSection(Context context)
	{
		LinearLayout root = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = DensityUtil.dpToPx(context, 16.0F);
		root.setPadding(padding, 0, padding, 0);
		root.setLayoutParams(rootParams);
		LinearLayout row1 = createNameRow(context);
		root.addView(row1);
		View divider1 = createDivider(context);
		root.addView(divider1);
		LinearLayout row2 = createTotalRow(context);
		root.addView(row2);
		View divider2 = createDivider(context);
		root.addView(divider2);
		LinearLayout row3 = createPoolRow(context);
		root.addView(row3);
		View divider3 = createDivider(context);
		root.addView(divider3);
		LinearLayout row4 = createPersonalRow(context);
		root.addView(row4);
		return root;
	}

	/**
	 * Wraps the remaining-amount row and the channel group between two dividers; buildViews keeps
	 * the result as remainingLayout so one visibility call shows or hides the whole block.
	 */
	private LinearLayout createBillLayout(Context context)
	{
		LinearLayout layout = createColumnLayout(context);
		// The cast holds because createColumnLayout set LinearLayout.LayoutParams; the margin is
		// changed on that same object, so it applies when the view is laid out.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		int topMargin = DensityUtil.dpToPx(context, 10.0F);
		params.topMargin = topMargin;
		View divider1 = createDivider(context);
		layout.addView(divider1);
		View section = createRemainSection(context);
		layout.addView(section);
		View divider2 = createDivider(context);
		layout.addView(divider2);
		return layout;
	}

	/**
	 * Builds one 45dp channel row: a 25dp icon decoded from resourceData on the left, the label,
	 * and a radio mark that switches between the checked and unchecked images.
	 */
	private RadioButton createChannelButton(Context context, String text, String resourceData)
	{
		RadioButton button = new RadioButton(context);
		int height = DensityUtil.dpToPx(context, 45.0F);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setText(text);
		Drawable iconDrawable = DrawableUtils.createDrawableFromBase64Resource(context, resourceData);
		button.setTextColor(Color.parseColor(Colors.TEXT_DARK));
		int iconSize = DensityUtil.dpToPx(context, 25.0F);
		// setCompoundDrawables draws with the drawable's own bounds and does not size it, so
		// without these bounds the icon would not show.
		iconDrawable.setBounds(0, 0, iconSize, iconSize);
		button.setCompoundDrawables(iconDrawable, null, null, null);
		Drawable checkedDrawable = DrawableUtils.createDrawableFromBase64Resource(context, iconResources.getRadioCheckedIcon());
		Drawable uncheckedDrawable = DrawableUtils.createDrawableFromBase64Resource(context, iconResources.getRadioUncheckedIcon());
		Drawable selector = SelectorDrawables.createCheckableSelector(checkedDrawable, uncheckedDrawable);
		button.setButtonDrawable(selector);
		button.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5.0F));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		return button;
	}

	/**
	 * Order matters: the loading overlay goes first so it sits above the header, and the scroll
	 * view, sections and pay button follow; this also assigns contentLayout, remainingLayout and
	 * the view fields that later steps fill.
	 */
	private void buildViews()
	{
		loadingView = createLoadingLayout(appContext);
		rootLayout.addView(loadingView);
		View header = createHeader(appContext, "示例医保移动支付");
		rootLayout.addView(header);
		// The inherited action button is made visible and wired to CancelPayClickListener.
		actionButton.setVisibility(View.VISIBLE);
		CancelPayClickListener clickListener = new CancelPayClickListener(this);
		actionButton.setOnClickListener(clickListener);
		ScrollView scrollView = createScrollView(appContext);
		rootLayout.addView(scrollView);
		// ScrollView allows only one direct child, so every section goes into contentLayout; the
		// padding gives it a 20dp bottom gap.
		contentLayout = createVerticalLayout(appContext);
		int right = DensityUtil.dpToPx(appContext, 20.0F);
		contentLayout.setPadding(0, 0, 0, right);
		scrollView.addView(contentLayout);
		View divider1 = createDivider(appContext);
		// The cast assumes createDivider returns a view carrying LinearLayout.LayoutParams; the
		// margin is set before the view is added.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) divider1.getLayoutParams();
		params1.topMargin = DensityUtil.dpToPx(appContext, 10.0F);
		contentLayout.addView(divider1);
		LinearLayout infoSection = createInfoSection(appContext);
		contentLayout.addView(infoSection);
		View divider2 = createDivider(appContext);
		contentLayout.addView(divider2);
		View divider3 = createDivider(appContext);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) divider3.getLayoutParams();
		params3.topMargin = DensityUtil.dpToPx(appContext, 10.0F);
		contentLayout.addView(divider3);
		LinearLayout medicalSection = createMedicalSection(appContext);
		contentLayout.addView(medicalSection);
		View divider4 = createDivider(appContext);
		contentLayout.addView(divider4);
		remainingLayout = createBillLayout(appContext);
		contentLayout.addView(remainingLayout);
		Button payButton = createPayButton(appContext);
		contentLayout.addView(payButton);
	}

	/**
	 * Also creates channelGroup through createChannelGroup, so buildChannelButtons can add buttons
	 * only after buildViews has run.
	 */
	private LinearLayout createRemainSection(Context context)
	{
		LinearLayout root = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = DensityUtil.dpToPx(context, 16.0F);
		root.setPadding(padding, 0, padding, 0);
		root.setLayoutParams(rootParams);
		LinearLayout row = createRemainRow(context);
		root.addView(row);
		View divider = createDivider(context);
		root.addView(divider);
		RadioGroup group = createChannelGroup(context);
		root.addView(group);
		return root;
	}

	/**
	 * One line of label, amount and hint; only remainingAmountView is kept, and its text is
	 * replaced whenever the amounts change.
	 */
	private LinearLayout createRemainRow(Context context)
	{
		LinearLayout row = new LinearLayout(context);
		int rowHeight = DensityUtil.dpToPx(context, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView labelView = createTextView(context);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(labelParams);
		labelView.setGravity(Gravity.LEFT);
		labelView.setText("还需支付: ");
		remainingAmountView = createTextView(context);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		remainingAmountView.setLayoutParams(valueParams);
		TextView hintView = createTextView(context);
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hintView.setLayoutParams(hintParams);
		hintView.setGravity(Gravity.LEFT);
		hintView.setText(" 请选择其他支付方式");
		row.addView(labelView);
		row.addView(remainingAmountView);
		row.addView(hintView);
		return row;
	}

	/**
	 * Full-size layout from createLinearLayout with a centered spinner on a decoded background; it
	 * stays on screen until removeLoading takes it out of rootLayout.
	 */
	private LinearLayout createLoadingLayout(Context context)
	{
		LinearLayout root = createLinearLayout(context);
		root.setGravity(Gravity.CENTER);
		Drawable background = DrawableUtils.decodeDrawable(iconResources.getLoadingBackground());
		root.setBackgroundDrawable(background);
		ProgressBar progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(progressParams);
		root.addView(progressBar);
		return root;
	}

	private ScrollView createScrollView(Context context)
	{
		ScrollView scrollView = new ScrollView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(params);
		return scrollView;
	}

	/**
	 * Stacks the toggle row, the hidden zero-balance notice, the hidden unbound-card notice and
	 * the SMS block; the last three are kept in fields so their visibility can be switched later.
	 */
	private LinearLayout createMedicalSection(Context context)
	{
		LinearLayout root = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = DensityUtil.dpToPx(context, 16.0F);
		root.setPadding(padding, 0, padding, 0);
		root.setLayoutParams(rootParams);
		LinearLayout row1 = createMedicalAccountRow(context);
		root.addView(row1);
		noBalanceLayout = createNoBalanceLayout(context);
		root.addView(noBalanceLayout);
		unbindLayout = createUnbindSection(context);
		root.addView(unbindLayout);
		smsSectionLayout = createSmsSection(context);
		root.addView(smsSectionLayout);
		return root;
	}

	/**
	 * Both showErrorDialog and showDialog end here, so dismissing any of these alerts runs
	 * ActivityCloseOnDismissListener.
	 */
	private void showAlert(Activity activity, String message)
	{
		ActivityCloseOnDismissListener dismissListener = new ActivityCloseOnDismissListener(this);
		Dialog dialog = DialogUtils.createOkDialog(activity, message, dismissListener);
		dialog.show();
	}

	/**
	 * Label on the left; nameValue is stretched over the rest of the row and right-aligned so its
	 * text ends at the row's edge.
	 */
	private LinearLayout createNameRow(Context context)
	{
		LinearLayout row = new LinearLayout(context);
		int rowHeight = DensityUtil.dpToPx(context, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView labelView = createTextView(context);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(labelParams);
		labelView.setGravity(Gravity.LEFT);
		labelView.setText("姓名");
		labelView.setTextColor(Color.parseColor("#808080"));
		nameValue = createTextView(context);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameValue.setLayoutParams(valueParams);
		nameValue.setGravity(Gravity.RIGHT);
		nameValue.setTextColor(Color.parseColor("#808080"));
		row.addView(labelView);
		row.addView(nameValue);
		return row;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Arguments are parsed before the progress dialog is made, so openId and unityUserId are
		// set before onActivityCreated sends the first request.
		super.onCreate(savedInstanceState);
		if(getArguments() != null)
		{
			paramValue = getArguments().getString(ARG_PARAM_KEY);
			parseArguments(paramValue);
		}
		// Built from getActivity() with the loading message; pay, sendSmsCode and fetchBillDetail
		// later replace it.
		progressDialog = createProgressDialog(getActivity(), "加载中...");
	}

	/**
	 * Same shape as createNameRow; totalFeeValue receives formatMoney(totalAmount) in
	 * refreshAmounts.
	 */
	private LinearLayout createTotalRow(Context context)
	{
		LinearLayout row = new LinearLayout(context);
		int rowHeight = DensityUtil.dpToPx(context, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView labelView = createTextView(context);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(labelParams);
		labelView.setGravity(Gravity.LEFT);
		labelView.setText("总费用");
		labelView.setTextColor(Color.parseColor("#808080"));
		totalFeeValue = createTextView(context);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		totalFeeValue.setLayoutParams(valueParams);
		totalFeeValue.setGravity(Gravity.RIGHT);
		totalFeeValue.setTextColor(Color.parseColor("#808080"));
		row.addView(labelView);
		row.addView(totalFeeValue);
		return row;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is built in code, and the inflater and container are not used; the inherited
		// appContext must already be set, because every builder uses it.
		rootLayout = createVerticalLayout(appContext);
		buildViews();
		return rootLayout;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view field is assigned before the first request is
		// sent.
		fetchKeys(appContext);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result without an Intent is dropped here and never reaches the superclass.
		if(data != null)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void parseArguments(String arguments)
	{
		// optString returns an empty string for an absent key, so a missing userId or openId is
		// sent as empty rather than null.
		JSONObject json = JsonUtil.parseObject(arguments);
		unityUserId = json.optString("userId");
		openId = json.optString("openId");
		// Any mode other than 1, including a missing one (default 0), leaves UNION_PAY_MODE at
		// whatever value it already had.
		int mode = json.optInt("mode", 0);
		if(mode == 1)
		{
			// Constants.UNION_PAY_MODE is static, so this holds for the whole process. It is passed
			// as the mode argument to UPPayAssistEx.startPay in handleChannelResult.
			Constants.UNION_PAY_MODE = "01";
		}
	}

	/**
	 * Same shape as createTotalRow; poolReimburseValue receives formatMoney(fundAmount).
	 */
	private LinearLayout createPoolRow(Context context)
	{
		LinearLayout row = new LinearLayout(context);
		int rowHeight = DensityUtil.dpToPx(context, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView labelView = createTextView(context);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(labelParams);
		labelView.setGravity(Gravity.LEFT);
		labelView.setText("统筹报销");
		labelView.setTextColor(Color.parseColor("#808080"));
		poolReimburseValue = createTextView(context);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		poolReimburseValue.setLayoutParams(valueParams);
		poolReimburseValue.setGravity(Gravity.RIGHT);
		poolReimburseValue.setTextColor(Color.parseColor("#808080"));
		row.addView(labelView);
		row.addView(poolReimburseValue);
		return row;
	}

	/**
	 * Unlike the other info rows, personalPayValue keeps its default text color; refreshAmounts
	 * sets it to totalAmount - fundAmount.
	 */
	private LinearLayout createPersonalRow(Context context)
	{
		LinearLayout row = new LinearLayout(context);
		int rowHeight = DensityUtil.dpToPx(context, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView labelView = createTextView(context);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(labelParams);
		labelView.setGravity(Gravity.LEFT);
		labelView.setText("个人需支付");
		labelView.setTextColor(Color.parseColor("#808080"));
		personalPayValue = createTextView(context);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		personalPayValue.setLayoutParams(valueParams);
		personalPayValue.setGravity(Gravity.RIGHT);
		row.addView(labelView);
		row.addView(personalPayValue);
		return row;
	}

	/**
	 * First request of the chain: sends only the method name and openId; VersionCheckCallback
	 * receives this fragment and the context, and PayErrorCallback handles failure.
	 */
	private void fetchKeys(final Context appContext)
	{
		RequestParams params = new RequestParams();
		params.put("method_name", "kite_get_keys");
		params.put("open_id", openId);
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new VersionCheckCallback(this, appContext), new PayErrorCallback(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Sends openId together with the unity user id from the arguments; the success callback is
	 * ClientTokenCallback.
	 */
	final void optLogin(final Context appContext)
	{
		RequestParams params = new RequestParams();
		params.put("method_name", "kite_opt_login");
		params.put("open_id", openId);
		params.put("unity_user_id", unityUserId);
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new ClientTokenCallback(this, appContext), new TokenErrorCallback(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Needs clientToken; the reply goes to ChannelListCallback, which receives this fragment and
	 * can build the channel buttons through buildChannelButtons.
	 */
	final void fetchChannelInfo(final Context appContext)
	{
		RequestParams params = new RequestParams();
		params.put("method_name", "kite_get_channel_information");
		params.put("open_id", openId);
		params.put("client_token", clientToken);
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new ChannelListCallback(this, appContext), new ChannelErrorCallback(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Needs clientToken; success goes to OrderInfoCallback and failure to OrderErrorCallback.
	 */
	final void fetchUnpaidBill(final Context appContext)
	{
		RequestParams params = new RequestParams();
		params.put("method_name", "kite_get_unpaid_bill");
		params.put("open_id", openId);
		params.put("client_token", clientToken);
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new OrderInfoCallback(this), new OrderErrorCallback(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Shows the current progressDialog, then sends a request with a null second argument and no
	 * parameters at all.
	 */
	private void requestWithEmptyParams()
	{
		progressDialog.show();
		RequestParams params = new RequestParams();
		SignedRequest requestObj = new SignedRequest(appContext, null, params, new PayResultCallback(this), new SubmitErrorCallback(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Stored in the field and left empty here; buildChannelButtons adds its buttons and dividers
	 * later.
	 */
	private RadioGroup createChannelGroup(final Context appContext)
	{
		channelGroup = new RadioGroup(appContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		channelGroup.setOrientation(LinearLayout.VERTICAL);
		channelGroup.setBackgroundColor(Color.WHITE);
		channelGroup.setLayoutParams(params);
		return channelGroup;
	}

	/**
	 * Label plus a 50x27dp toggle that shows only its background selector; listener changes after
	 * the initial check go to MedicalToggleListener.
	 */
	private LinearLayout createMedicalAccountRow(final Context appContext)
	{
		LinearLayout row = new LinearLayout(appContext);
		int rowHeight = DensityUtil.dpToPx(appContext, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView label = createTextView(appContext);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.LEFT);
		label.setText("医保个人账户支付");
		LinearLayout toggleContainer = new LinearLayout(appContext);
		LinearLayout.LayoutParams toggleContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		toggleContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		toggleContainer.setLayoutParams(toggleContainerParams);
		medicalToggle = new ToggleButton(appContext);
		int toggleWidth = DensityUtil.dpToPx(appContext, 50.0F);
		int toggleHeight = DensityUtil.dpToPx(appContext, 27.0F);
		LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(toggleWidth, toggleHeight);
		medicalToggle.setLayoutParams(toggleParams);
		Drawable checkedDrawable = DrawableUtils.decodeDrawable(iconResources.getToggleOnImage());
		Drawable uncheckedDrawable = DrawableUtils.decodeDrawable(iconResources.getToggleOffImage());
		Drawable selector = SelectorDrawables.createCheckableSelector(checkedDrawable, uncheckedDrawable);
		medicalToggle.setBackgroundDrawable(selector);
		// Removing the button drawable and all texts leaves the on and off images as the only
		// thing drawn.
		medicalToggle.setButtonDrawable(null);
		medicalToggle.setTextOn("");
		medicalToggle.setTextOff("");
		medicalToggle.setText("");
		// Checked before the listener is attached, so this initial state does not fire
		// MedicalToggleListener.
		medicalToggle.setChecked(true);
		MedicalToggleListener listener = new MedicalToggleListener(this);
		medicalToggle.setOnCheckedChangeListener(listener);
		toggleContainer.addView(medicalToggle);
		row.addView(label);
		row.addView(toggleContainer);
		return row;
	}

	/**
	 * Part of the SMS block; personalBalanceValue is set to formatMoney(medicalBalance) by
	 * refreshAmounts.
	 */
	private LinearLayout createBalanceRow(final Context appContext)
	{
		LinearLayout row = new LinearLayout(appContext);
		int rowHeight = DensityUtil.dpToPx(appContext, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView label = createTextView(appContext);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.LEFT);
		label.setText("个人账户余额");
		label.setTextColor(Color.parseColor("#808080"));
		personalBalanceValue = createTextView(appContext);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		personalBalanceValue.setLayoutParams(valueParams);
		personalBalanceValue.setGravity(Gravity.RIGHT);
		personalBalanceValue.setTextColor(Color.parseColor("#808080"));
		row.addView(label);
		row.addView(personalBalanceValue);
		return row;
	}

	/**
	 * currentPayValue shows what the account pays this time: the balance capped at the personal
	 * share, or zero.
	 */
	private LinearLayout createPersonalPayRow(final Context appContext)
	{
		LinearLayout row = new LinearLayout(appContext);
		int rowHeight = DensityUtil.dpToPx(appContext, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView label = createTextView(appContext);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.LEFT);
		label.setText("本次个账支付");
		label.setTextColor(Color.parseColor("#808080"));
		currentPayValue = createTextView(appContext);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		currentPayValue.setLayoutParams(valueParams);
		currentPayValue.setGravity(Gravity.RIGHT);
		row.addView(label);
		row.addView(currentPayValue);
		return row;
	}

	/**
	 * 90dp notice with a divider above it; it starts GONE and refreshAmounts shows it when
	 * medicalBalance is zero or below.
	 */
	private LinearLayout createNoBalanceLayout(final Context appContext)
	{
		LinearLayout layout = new LinearLayout(appContext);
		int height = DensityUtil.dpToPx(appContext, 90.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		TextView label = createTextView(appContext);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setText("您医保账户余额为零,请选择其他支付方式");
		label.setTextColor(Color.parseColor("#808080"));
		View divider = createDivider(appContext);
		layout.addView(divider);
		layout.addView(label);
		layout.setVisibility(View.GONE);
		return layout;
	}

	/**
	 * The label and button row is wrapped together with a trailing divider, and the returned
	 * wrapper is what becomes unbindLayout; it starts GONE.
	 */
	private LinearLayout createUnbindSection(final Context appContext)
	{
		final LinearLayout outerLayout = new LinearLayout(appContext);
		int height = DensityUtil.dpToPx(appContext, 90.0F);
		LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		outerLayout.setOrientation(LinearLayout.HORIZONTAL);
		outerLayout.setGravity(Gravity.CENTER_VERTICAL);
		outerLayout.setLayoutParams(outerParams);
		TextView label = createTextView(appContext);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.LEFT);
		label.setText("您未绑定医保卡,不能医保支付");
		LinearLayout buttonContainer = new LinearLayout(appContext);
		LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		buttonContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		buttonContainer.setLayoutParams(buttonContainerParams);
		Button button = new Button(appContext);
		int buttonWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int buttonHeight = DensityUtil.dpToPx(appContext, 35.0F);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		button.setLayoutParams(buttonParams);
		button.setMinWidth(DensityUtil.dpToPx(appContext, 90.0F));
		button.setText("去绑卡");
		button.setPadding(0, 0, 0, 0);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		Drawable backgroundDrawable = DrawableUtils.createDefaultBackground();
		button.setBackgroundDrawable(backgroundDrawable);
		buttonContainer.addView(button);
		outerLayout.addView(label);
		outerLayout.addView(buttonContainer);
		LinearLayout wrapperLayout = createColumnLayout(appContext);
		wrapperLayout.addView(outerLayout);
		View divider = createDivider(appContext);
		wrapperLayout.addView(divider);
		wrapperLayout.setVisibility(View.GONE);
		return wrapperLayout;
	}

	/**
	 * Balance row, this-time-payment row, phone hint and code entry row, with dividers;
	 * setSmsSectionVisible shows or hides all of it.
	 */
	private LinearLayout createSmsSection(final Context appContext)
	{
		LinearLayout layout = createColumnLayout(appContext);
		View divider1 = createDivider(appContext);
		layout.addView(divider1);
		LinearLayout balanceRow = createBalanceRow(appContext);
		layout.addView(balanceRow);
		View divider2 = createDivider(appContext);
		layout.addView(divider2);
		LinearLayout personalPayRow = createPersonalPayRow(appContext);
		layout.addView(personalPayRow);
		View divider3 = createDivider(appContext);
		layout.addView(divider3);
		TextView hintText = createHintText(appContext);
		// Kept so showPhoneHint can later write the target phone number into it.
		smsHintView = hintText;
		layout.addView(hintText);
		LinearLayout smsRow = createSmsRow(appContext);
		layout.addView(smsRow);
		return layout;
	}

	private TextView createHintText(final Context appContext)
	{
		TextView textView = new TextView(appContext);
		textView.setTextColor(Color.parseColor("#808080"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dpToPx(appContext, 5.0F);
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * Vertical, full-width, wrap-height layout; createBillLayout relies on the
	 * LinearLayout.LayoutParams set here.
	 */
	private LinearLayout createColumnLayout(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		return layout;
	}

	/**
	 * Label, code field and send button; the button is the one startCountdown disables, and its
	 * text is replaced by the countdown.
	 */
	private LinearLayout createSmsRow(final Context appContext)
	{
		LinearLayout row = new LinearLayout(appContext);
		int rowHeight = DensityUtil.dpToPx(appContext, 45.0F);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		TextView label = createTextView(appContext);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.LEFT);
		label.setText("验证码：");
		label.setTextColor(Color.parseColor("#808080"));
		codeInput = new EditText(appContext);
		int minWidth = DensityUtil.dpToPx(appContext, 80.0F);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		codeInput.setLayoutParams(inputParams);
		codeInput.setHint("请输入验证码");
		codeInput.setHintTextColor(Color.LTGRAY);
		codeInput.setTextColor(Color.parseColor("#808080"));
		codeInput.setBackgroundColor(Color.TRANSPARENT);
		codeInput.setMinWidth(minWidth);
		codeInput.setSingleLine(true);
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// At most 6 characters can be typed, on a numeric keyboard.
		InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(6)};
		codeInput.setFilters(filters);
		label.setGravity(Gravity.LEFT);
		LinearLayout buttonContainer = new LinearLayout(appContext);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		buttonContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		buttonContainer.setLayoutParams(containerParams);
		sendCodeButton = new Button(appContext);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(appContext, 35.0F));
		sendCodeButton.setLayoutParams(buttonParams);
		sendCodeButton.setMinWidth(DensityUtil.dpToPx(appContext, 90.0F));
		sendCodeButton.setTextColor(Color.WHITE);
		sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		Drawable buttonBackground = DrawableUtils.createDefaultBackground();
		sendCodeButton.setBackgroundDrawable(buttonBackground);
		sendCodeButton.setText("发送");
		sendCodeButton.setPadding(0, 0, 0, 0);
		buttonContainer.addView(sendCodeButton);
		// The click listener gets the context so it can call sendSmsCode.
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this, appContext));
		row.addView(label);
		row.addView(codeInput);
		row.addView(buttonContainer);
		return row;
	}

	/**
	 * Shows a new paying dialog first; the branches below either dismiss it themselves or leave it
	 * to the callbacks of the request they send.
	 */
	final void pay(Context appContext)
	{
		progressDialog = createProgressDialog(hostActivity, "支付中...");
		progressDialog.show();
		// Only a mixed payment with the account enabled checks the SMS code first; every other
		// case submits at once.
		if(medicalToggle.isChecked() && hasMixedPayment())
		{
			checkSmsCode(appContext);
		}
		else
		{
			submitPay(appContext);
		}
	}

	/**
	 * The send_type "001" is the same value checkSmsCode sends, so sending and checking refer to
	 * the same kind of code.
	 */
	final void sendSmsCode(Context appContext)
	{
		progressDialog = createProgressDialog(hostActivity, "验证码获取中...");
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("method_name", "kite_opt_send_code");
		params.put("open_id", openId);
		params.put("client_token", clientToken);
		params.put("send_type", "001");
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new SmsCodeSendHandler(this), new SmsCodeSendFailureHandler(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * ErrorResultFactory turns the exception into an ErrorInfo, and only its message is shown.
	 */
	void showErrorDialog(ApiException error)
	{
		ErrorInfo errorInfo = ErrorResultFactory.fromError(error);
		String message = errorInfo.message;
		showAlert(hostActivity, message);
	}

	/**
	 * Builds the kite_opt_pay request in three shapes: account plus a third-party channel (mixed),
	 * account alone, or third-party channel alone. The medical channel id is always looked up
	 * under "101", and a third-party id under the checked button's id turned back into a string.
	 */
	final void submitPay(Context appContext)
	{
		RequestParams params = new RequestParams();
		if(medicalToggle.isChecked())
		{
			// Added whenever the account is enabled, in both the mixed and the account-only case.
			params.put("telephone_message_code", codeInput.getText().toString().trim());
			if(hasMixedPayment())
			{
				String medicalChannelId = channelIdMap.get("101");
				params.put("channel_id", medicalChannelId);
				// In a mixed payment the account pays its whole balance.
				params.put("channel_money", String.valueOf(medicalBalance));
				params.put("mixture_flag", "true");
				int checkedId = channelGroup.getCheckedRadioButtonId();
				// No radio button is checked. The dialog shown by pay() is dismissed here because no
				// request follows to close it.
				if(checkedId == View.NO_ID)
				{
					showToast("请选择第三方支付渠道");
					progressDialog.dismiss();
					return;
				}
				else
				{
					// The third-party channel pays the rest of the personal share, for example
					// 10000 - 6000 - 2500 = 1500.
					int remainingAmount = totalAmount - fundAmount - medicalBalance;
					params.put("mixture_channel_money", String.valueOf(remainingAmount));
					// These cases only work because addAlipayChannel, addWeChatChannel,
					// addUnionPayChannel and addWalletChannel set each button's id to its channel
					// code; any other checked id adds no mixture_channel_id.
					switch(checkedId)
					{
					case 1042:
						String alipayChannelId = channelIdMap.get("1042");
						params.put("mixture_channel_id", alipayChannelId);
						break;
					case 1043:
						String wechatChannelId = channelIdMap.get("1043");
						params.put("mixture_channel_id", wechatChannelId);
						break;
					case 1041:
						String unionChannelId = channelIdMap.get("1041");
						params.put("mixture_channel_id", unionChannelId);
						break;
					case 1044:
						String walletChannelId = channelIdMap.get("1044");
						params.put("mixture_channel_id", walletChannelId);
						break;
					}
				}
			}
			else
			{
				// Not mixed means the balance covers the whole share, so the account is charged
				// the share itself; with balance 5000 and share 4000, channel_money is 4000.
				String medicalChannelId = channelIdMap.get("101");
				params.put("channel_id", medicalChannelId);
				int amount = totalAmount - fundAmount;
				params.put("channel_money", String.valueOf(amount));
				params.put("mixture_flag", "false");
			}
		}
		else
		{
			// Account switched off: one third-party channel pays the whole personal share, so a
			// channel must be checked.
			int checkedId = channelGroup.getCheckedRadioButtonId();
			if(checkedId == View.NO_ID)
			{
				showToast("请选择第三方支付渠道");
				progressDialog.dismiss();
				return;
			}
			else
			{
				params.put("mixture_flag", "false");
				int amount = totalAmount - fundAmount;
				params.put("channel_money", String.valueOf(amount));
				switch(checkedId)
				{
				case 1042:
					String alipayChannelId = channelIdMap.get("1042");
					params.put("channel_id", alipayChannelId);
					break;
				case 1043:
					String wechatChannelId = channelIdMap.get("1043");
					params.put("channel_id", wechatChannelId);
					break;
				case 1041:
					String unionChannelId = channelIdMap.get("1041");
					params.put("channel_id", unionChannelId);
					break;
				case 1044:
					String walletChannelId = channelIdMap.get("1044");
					params.put("channel_id", walletChannelId);
					break;
				}
			}
		}
		// The common fields go in last, after whichever branch above ran; the early returns above
		// skip the request entirely.
		params.put("method_name", "kite_opt_pay");
		params.put("open_id", openId);
		params.put("client_token", clientToken);
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new OrderCreateHandler(this), new OrderCreateFailureHandler(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Shows its own verifying dialog and asks for the bill detail of orderTradeNo; handlePayResult
	 * calls it after a successful card payment.
	 */
	final void fetchBillDetail(Context appContext)
	{
		progressDialog = createProgressDialog(hostActivity, "验证中...");
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("method_name", "kite_get_bill_detail");
		params.put("open_id", openId);
		params.put("client_token", clientToken);
		params.put("order_trade_no", orderTradeNo);
		SignedRequest requestObj = new SignedRequest(appContext, "", params, new NextStepHandler(this), new NextStepFailureHandler(this));
		RequestQueue.getInstance(appContext).add(requestObj);
	}

	/**
	 * Full-width 48dp pay button with 16dp side margins; PayClickListener receives the context and
	 * can call pay.
	 */
	private Button createPayButton(final Context appContext)
	{
		Button button = new Button(appContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dpToPx(appContext, 20.0F);
		int margin = DensityUtil.dpToPx(appContext, 16.0F);
		params.rightMargin = margin;
		params.leftMargin = margin;
		button.setLayoutParams(params);
		button.setMinHeight(DensityUtil.dpToPx(appContext, 48.0F));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		button.setTextColor(Color.WHITE);
		button.setText("支付");
		Drawable background = DrawableUtils.createDefaultBackground();
		button.setBackgroundDrawable(background);
		button.setOnClickListener(new PayClickListener(this, appContext));
		return button;
	}

	/**
	 * Writes the phone number into the hint above the code row, in place of any earlier text.
	 */
	void showPhoneHint(String phone)
	{
		String hint = "交易验证码将发送到您" + phone + "的手机号上";
		smsHintView.setText(hint);
	}

	/**
	 * Called with the toggle state. Checked and mixed shows the remainder after the balance;
	 * checked and fully covered hides the channel block; unchecked shows the whole share. Example
	 * with share 4000 and balance 2500: checked shows 1500, unchecked shows 4000.
	 */
	void updateRemainingAmount(boolean isChecked)
	{
		if(isChecked)
		{
			if(hasMixedPayment())
			{
				remainingLayout.setVisibility(View.VISIBLE);
				int remaining = totalAmount - fundAmount - medicalBalance;
				remainingAmountView.setText(formatMoney(remaining));
			}
			else
			{
				remainingLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			remainingAmountView.setText(formatMoney(totalAmount - fundAmount));
			remainingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the trade number and mode to the UnionPay SDK with the activity; handlePayResult
	 * reads the pay_result and result_data entries of the result bundle.
	 */
	void startUnionPay(Activity activity, String tradeNo, String mode)
	{
		UPPayAssistEx.startPay(activity, null, null, tradeNo, mode);
	}

	/**
	 * The payment info is handed to a runnable on a new plain thread, so that work runs off the
	 * main thread.
	 */
	private void runInBackground(Activity activity, String alipayInfo)
	{
		AlipayTaskRunnable task = new AlipayTaskRunnable(this, activity, alipayInfo);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * The code argument is ignored; only the message is shown, in the same closing alert as
	 * showErrorDialog.
	 */
	void showDialog(String code, String message)
	{
		showAlert(hostActivity, message);
	}

	void setSmsSectionVisible(boolean visible)
	{
		if(visible)
		{
			smsSectionLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			smsSectionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets to 60 seconds and disables the send button before showing the first value.
	 */
	final void startCountdown()
	{
		countdownSeconds = COUNTDOWN_SECONDS;
		sendCodeButton.setEnabled(false);
		updateCountdown();
	}

	/**
	 * Only shows the current countdownSeconds in brackets, for example "(60)", and schedules the
	 * next tick; it does not change the count itself.
	 */
	final void updateCountdown()
	{
		int seconds = countdownSeconds;
		String sendState = "(" + seconds + ")";
		sendCodeButton.setText(sendState);
		// the countdown handler ticks once per second on message 102
		countdownHandler.sendEmptyMessageDelayed(102, 1000L);
	}

	/**
	 * Zeroing the count and removing queued 102 messages together stop the countdown, since no
	 * further tick is delivered.
	 */
	private void stopCountdown()
	{
		countdownSeconds = 0;
		countdownHandler.removeMessages(102);
	}

	/**
	 * Fills every amount view from the three amount fields and sets the balance-dependent state.
	 * Example: total 10000, fund 6000, balance 2500 gives share 4000, this-time payment 2500 and
	 * remainder 1500.
	 */
	final void refreshAmounts()
	{
		totalFeeValue.setText(formatMoney(totalAmount));
		poolReimburseValue.setText(formatMoney(fundAmount));
		int personalPay = totalAmount - fundAmount;
		personalPayValue.setText(formatMoney(personalPay));
		personalBalanceValue.setText(formatMoney(medicalBalance));
		if(medicalBalance > 0)
		{
			int payAmount;
			// Caps the account payment at the share; with balance 5000 and share 4000 it shows
			// 4000.
			if(medicalBalance > totalAmount - fundAmount)
			{
				payAmount = totalAmount - fundAmount;
			}
			else
			{
				payAmount = medicalBalance;
			}
			currentPayValue.setText(formatMoney(payAmount));
		}
		else
		{
			// A zero or negative balance disables the code entry and locks the toggle off; the
			// setChecked(false) change is passed to the toggle's listener when the state changes.
			currentPayValue.setText(formatMoney(0));
			noBalanceLayout.setVisibility(View.VISIBLE);
			codeInput.setEnabled(false);
			sendCodeButton.setEnabled(false);
			medicalToggle.setChecked(false);
			medicalToggle.setEnabled(false);
		}
		// With a zero balance and a positive share this is still mixed, so the whole share shows
		// as remaining; a negative balance is never mixed and hides the block.
		if(hasMixedPayment())
		{
			remainingLayout.setVisibility(View.VISIBLE);
			int remaining = totalAmount - fundAmount - medicalBalance;
			remainingAmountView.setText(formatMoney(remaining));
		}
		else
		{
			remainingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the overlay added first in buildViews off the root, revealing the header and content.
	 */
	final void removeLoading()
	{
		rootLayout.removeView(loadingView);
	}

	final void navigateToResult()
	{
		hideKeyboard(hostActivity);
		// Hides the keyboard, then hands a JSON summary to CountdownFragment; the next two calls
		// cast the host activity to YHSiPayActivity, so this works only in that activity.
		CountdownFragment fragment = CountdownFragment.newInstance(buildOrderJson());
		((YHSiPayActivity) getActivity()).setPayState(Constants.statusCode);
		((YHSiPayActivity) getActivity()).showFragment(fragment);
	}

	/**
	 * Builds {"payMoney": totalAmount, "orderId": "238092384908"}; totalAmount is the full bill,
	 * not the personal share. JSONObject.put declares JSONException, hence the catch.
	 */
	private String buildOrderJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("payMoney", totalAmount);
			json.put("orderId", "238092384908");
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The button's view id is set to the channel code 1042 so submitPay can map the checked id
	 * back to channelIdMap.
	 */
	private void addAlipayChannel()
	{
		String alipayBase64 = iconResources.getAlipayIcon();
		RadioButton alipayButton = createChannelButton(appContext, "支付宝", alipayBase64);
		alipayButton.setId(1042);
		channelGroup.addView(alipayButton);
	}

	/**
	 * The view id 1043 ties this button to the 1043 cases in submitPay.
	 */
	private void addWeChatChannel()
	{
		String wechatBase64 = iconResources.getWechatIcon();
		RadioButton wechatButton = createChannelButton(appContext, "微信", wechatBase64);
		wechatButton.setId(1043);
		channelGroup.addView(wechatButton);
	}

	/**
	 * The view id 1041 ties this button to the 1041 cases in submitPay and handleChannelResult.
	 */
	private void addUnionPayChannel()
	{
		String unionBase64 = iconResources.getUnionPayIcon();
		RadioButton unionButton = createChannelButton(appContext, "银联", unionBase64);
		unionButton.setId(1041);
		channelGroup.addView(unionButton);
	}

	/**
	 * Adds one button per known code in list order, with a divider after each entry except the
	 * last; a null list adds nothing. Example: ["101","1042","1043"] gives a 1042 button, a
	 * divider, then a 1043 button.
	 */
	void buildChannelButtons(List<String> channelList)
	{
		if(channelList != null)
		{
			// Removes the first "101" from the caller's own list, because the medical account has
			// its own toggle rather than a radio button.
			channelList.remove("101");
			int size = channelList.size();
			for(int i = 0; i < size; i++)
			{
				String channelCode = channelList.get(i);
				if(channelCode.equals("1042"))
				{
					addAlipayChannel();
				}
				else if(channelCode.equals("1041"))
				{
					addUnionPayChannel();
				}
				else if(channelCode.equals("1044"))
				{
					addWalletChannel();
				}
				else if(channelCode.equals("1043"))
				{
					addWeChatChannel();
				}
				// The divider depends on the position only, so an unknown code still gets one
				// after it.
				if(i < size - 1)
				{
					View divider = createDivider(appContext);
					channelGroup.addView(divider);
				}
			}
		}
	}

	// true when the account balance covers only part of the personal share
	private boolean hasMixedPayment()
	{
		// With total 10000 and fund 6000, a balance of 0 to 3999 is mixed, and 4000 or more is
		// not; a negative balance is never mixed, and neither is any balance when total equals
		// fund.
		if(medicalBalance >= 0 && medicalBalance < totalAmount - fundAmount)
		{
			return true;
		}
		return false;
	}

	/**
	 * The view id 1044 ties this button to the 1044 cases in submitPay.
	 */
	public void addWalletChannel()
	{
		String walletBase64 = iconResources.getWalletIcon();
		RadioButton walletButton = createChannelButton(appContext, "壹钱包", walletBase64);
		walletButton.setId(1044);
		channelGroup.addView(walletButton);
	}

	/**
	 * An empty or blank code stops here with a toast, and the paying dialog from pay() is closed;
	 * otherwise the code is checked on the server, and SmsCodeVerifyHandler receives the context
	 * so it can go on to submitPay.
	 */
	private void checkSmsCode(final Context appContext)
	{
		if(TextUtils.isEmpty(codeInput.getText().toString().trim()))
		{
			showToast("请输入验证码");
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		else
		{
			RequestParams params = new RequestParams();
			params.put("method_name", "kite_opt_check_code");
			params.put("open_id", openId);
			params.put("client_token", clientToken);
			params.put("send_type", "001");
			params.put("sms_code", codeInput.getText().toString().trim());
			SignedRequest requestObj = new SignedRequest(appContext, "", params, new SmsCodeVerifyHandler(this, appContext), new VerifyFailureHandler(this));
			RequestQueue.getInstance(appContext).add(requestObj);
		}
	}

	/**
	 * Reads the card SDK's result bundle; a null bundle or a status other than success, fail or
	 * cancel does nothing, and the status is compared ignoring case.
	 */
	public void handlePayResult(Bundle data)
	{
		if(data != null)
		{
			String status = data.getString("pay_result");
			if(status.equalsIgnoreCase("success"))
			{
				String resultData = data.getString("result_data");
				try
				{
					// result_data is parsed only to confirm it is JSON; a parse failure prints the
					// trace and skips fetchBillDetail.
					new JSONObject(resultData);
					fetchBillDetail(appContext);
				}
				catch(JSONException e1)
				{
					e1.printStackTrace();
				}
			}
			else if(status.equalsIgnoreCase("fail"))
			{
				// The fail and cancel dialogs differ only in message and in the dismiss callback.
				DialogUtils.createOkDialog(hostActivity, "银联支付失败", 
					new ErrorDismissCallback(this)).show();
			}
			else if(status.equalsIgnoreCase("cancel"))
			{
				DialogUtils.createOkDialog(hostActivity, "用户取消银联支付", 
					new CancelDismissCallback(this)).show();
			}
		}
	}

	/**
	 * Picks the step after the pay request from the channel that payMethod maps to: 1042 runs the
	 * background task and 1041 starts the card SDK, both with mixture_channel_message (optString
	 * gives an empty string when it is absent). 101 goes straight to the result fragment.
	 */
	void handleChannelResult(String payMethod, JSONObject result)
	{
		// A payMethod absent from payMethodMap gives null, and Integer.valueOf(null) throws
		// NumberFormatException; 1043, 1044 and any other value fall through to the empty default.
		switch(Integer.valueOf(payMethodMap.get(payMethod)))
		{
		case 1042:
			String alipayInfo = result.optString("mixture_channel_message");
			runInBackground(hostActivity, alipayInfo);
			break;
		case 1041:
			String tradeNo = result.optString("mixture_channel_message");
			startUnionPay(hostActivity, tradeNo, Constants.UNION_PAY_MODE);
			break;
		case 101:
			navigateToResult();
			break;
		default:
		}
	}
}
