/*
 * Shows the detail screen for one reward and lets the logged-in user redeem it. The reward arrives
 * as JSON in the launch bundle, and its type int picks one of two layout panels. Views are bound
 * first. A spinner of multiplier options and one text field per required form field are then added
 * to that panel's form container. The reward's data is filled in last. Tapping redeem checks the
 * form and the user's eligibility, then asks for confirmation. The chosen option, multiplier and
 * field values go into a redeem request, and the three callbacks close the loading dialog and
 * either finish or hand off to a success screen. The spinner listener keeps priceReward, option
 * and multiplier current, and the click handler and request builder read them.
 */
package com.brivavik.page.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.RewardReceiver;
import com.brivavik.page.reward.food.RewardFoodActivity;
import com.brivavik.page.reward.food.RewardFoodSuccessActivity;
import com.brivavik.schema.MyRewardSchema;
import com.brivavik.schema.RewardSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.ICreateTransactionRedeem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RewardDetailActivity extends MyActivity implements ICreateTransactionRedeem {

    /**
     * Bundle keys read in onCreate: the reward type as an int, an optional counter that defaults
     * to 1, and the whole reward as a JSON string that Gson parses.
     */
    public static String KEY_BUNDLE_REWARD_TYPE = "typeReward";
    public static String KEY_BUNDLE_COUNTER = "counter";
    public static String REWARD_SHEMA = "rewardSchema";

    private Context context;
    private UserSchema userSchema;
    private String accessToken;
    private TransactionSchema.RedeemSchema redeemSchema;
    /**
     * Holds only the loading dialog shown while the redeem request runs; the confirmation dialog
     * is a local inside the click handler, so onDestroy and the callbacks touch only this one.
     */
    private MaterialDialog md;
    private RewardSchema rewardSchema;
    private Dialog dialog;
    private Activity activity;
    /**
     * Compared against MyRewardSchema constants to choose the global or canteen panel, the spinner
     * and field margins, the confirmation text and the success path.
     */
    private Integer typeReward;
    /**
     * Set only by the spinner listener, so it stays null for rewards without multiplier options
     * and is then left out of the request.
     */
    private Double multiplier;
    private int counter;
    /**
     * Price currently shown and checked against the user's coins: the base price from showData, or
     * price times the selected multiplier once the spinner reports a selection.
     */
    private double priceReward;

    // View
    private ImageView imageViewClose;
    /**
     * linearLayoutCustomForm is bound to a different container per reward type, and every dynamic
     * spinner and field row is added to it.
     */
    private LinearLayout linearLayoutRedeem, linearLayoutCustomForm, linearLayoutCustom;
    private RelativeLayout relativeLayoutUniversal, relativeLayoutKantin;
    private TextView textViewTitle, textViewStock, textViewDescription, textViewCreatedAt, textViewRedeem,
            textViewInfoTitle, textViewInfo1, textViewInfo2, textViewInfo3;
    private Spinner spinner;
    private View v;


    String menuRedeem;
    /**
     * Sent as the request's option; filled from the selected spinner entry, or for voucher rewards
     * from the entered field text.
     */
    private String option;



    /**
     * The caller's bundle must hold the REWARD_SHEMA JSON and the type int; request code 1 lets
     * the caller see the result when this screen finishes.
     */
    public static void openRewardDetail(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RewardDetailActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that may still be showing, so the dialog window does not
        // outlive the activity.
        if (md != null) {
            md.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hook Layout
        setContentView(R.layout.reward_detail_activity);
        activity = this;
        context = getApplicationContext();

        // A missing reward key yields an empty string for Gson; every later step reads
        // rewardSchema directly.
        Bundle bundle = getIntent().getExtras();
        String shemaRaw = bundle.getString(REWARD_SHEMA, "");
        rewardSchema = new Gson().fromJson(shemaRaw, RewardSchema.class);
        typeReward = bundle.getInt(KEY_BUNDLE_REWARD_TYPE);
        counter = bundle.getInt(KEY_BUNDLE_COUNTER, 1);

        // The logged-in user is read once here, so the verification, ride-count and coin checks
        // use the values as they were when the screen opened.
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        accessToken = AuthenticationPreference.getAccessToken(context);

        // Order matters: initView binds the panel's text views and form container, initCustomView
        // adds rows into that container, and showData fills the bound views.
        initView();
        initCustomView();
        initAction();
        showData();
    }

    private void initView() {
        imageViewClose = (ImageView) findViewById(R.id.imageView_close);
        relativeLayoutUniversal = (RelativeLayout) findViewById(R.id.relativeLayout_universal_reward);
        relativeLayoutKantin = (RelativeLayout) findViewById(R.id.relativeLayout_kantin_reward);
        linearLayoutRedeem = (LinearLayout) findViewById(R.id.linearLayout_redeem);
        textViewRedeem = (TextView) findViewById(R.id.button_redeem);
        // The Integer is unboxed for this comparison; any type other than REWARD_GLOBAL is treated
        // as a canteen reward.
        if (typeReward == MyRewardSchema.REWARD_GLOBAL) {
            relativeLayoutUniversal.setVisibility(View.VISIBLE);
            relativeLayoutKantin.setVisibility(View.GONE);
            initViewUniversal();
        } else {
            relativeLayoutUniversal.setVisibility(View.GONE);
            relativeLayoutKantin.setVisibility(View.VISIBLE);
            initViewKantin();
        }
    }

    private void initViewUniversal() {
        textViewTitle = (TextView) findViewById(R.id.text_redeem_title);
        textViewStock = (TextView) findViewById(R.id.text_redeem_stock);
        textViewDescription = (TextView) findViewById(R.id.text_redeem_description);
        textViewCreatedAt = (TextView) findViewById(R.id.text_redeem_createdat);
        linearLayoutCustomForm = (LinearLayout) findViewById(R.id.linearLayout_custom_form_global);
    }

    private void initViewKantin() {
        textViewTitle = (TextView) findViewById(R.id.text_redeem_title_kantin);
        textViewStock = (TextView) findViewById(R.id.text_redeem_stock_kantin);
        textViewDescription = (TextView) findViewById(R.id.text_redeem_description_kantin);
        textViewInfoTitle = (TextView) findViewById(R.id.text_info_title);
        textViewInfo1 = (TextView) findViewById(R.id.text_info_1);
        textViewInfo2 = (TextView) findViewById(R.id.text_info_2);
        textViewInfo3 = (TextView) findViewById(R.id.text_info_3);
        linearLayoutCustom = (LinearLayout) findViewById(R.id.linearLayout_custom);
        linearLayoutCustomForm = (LinearLayout) findViewById(R.id.linearLayout_custom_form_food);

        // INVISIBLE rather than GONE hides this block but keeps its space in the layout.
        if (typeReward.intValue() == MyRewardSchema.REWARD_FOOD_CUMLAUDE)
            linearLayoutCustom.setVisibility(View.INVISIBLE);
    }

    private void initCustomView() {
        initCustomSpinner();
        initCustomEditText();
    }

    private void initCustomSpinner() {
        // The spinner exists only when at least one multiplier option is present; otherwise
        // spinner stays null, and the confirmation text relies on that.
        if (rewardSchema.getMultiplierOptions().size() >= 1) {
            spinner = new Spinner(this);
            spinner.setBackground(context.getResources().getDrawable(R.drawable.rounded_spinner));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes the options list directly, because the adapter list below
                    // is built in the same order.
                    option = rewardSchema.getMultiplierOptions().get(position).getOption();
                    multiplier = rewardSchema.getMultiplierOptions().get(position).getMultiplier();

                    // Only the text before the first dash is kept, e.g. "Snack - Large" becomes
                    // "Snack ", replacing the full title set in showData.
                    textViewTitle.setText(rewardSchema.getTitle().split("-")[0]);
                    // With price 100 and a selected multiplier of 2, priceReward becomes 200.
                    priceReward = rewardSchema.getPrice() * rewardSchema.getMultiplierOptions().get(position).getMultiplier();
                    if (rewardSchema.getDiscount() != null) {
                        // With a discount the button shows the plain price, and button_discount
                        // shows the truncated product, e.g. 200 × 0.8 = 160.
                        textViewRedeem.setText(String.valueOf(new Double(priceReward).intValue()));
                        ((TextView) findViewById(R.id.button_discount)).setText(String.valueOf(new Double(priceReward * rewardSchema.getDiscount()).intValue()));
                    } else {
                        // Without a discount the price is formatted into the button_tukar string;
                        // intValue truncates, so 199.9 is shown as 199.
                        textViewRedeem.setText(context.getResources().getString(R.string.button_tukar, (new Double(priceReward).intValue())));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Each entry reads "option (price coin)", and the confirmation dialog later recovers
            // the option name by splitting on "(".
            List<String> list = new ArrayList<String>();
            list.clear();
            for (int i = 0; i < rewardSchema.getMultiplierOptions().size(); i++) {
                // This loop leaves priceReward at the last option's price until the listener or
                // showData overwrites it.
                priceReward = rewardSchema.getPrice() * rewardSchema.getMultiplierOptions().get(i).getMultiplier();
                list.add(rewardSchema.getMultiplierOptions().get(i).getOption() + " (" + (new Double(priceReward).intValue()) + " " + context.getResources().getString(R.string.coin) + ")");
            }

            RewardSpinnerAdapter dataAdapter = new RewardSpinnerAdapter(this, list, typeReward);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(dataAdapter);
            // For the global panel the spinner is added before any field rows, so it is the first
            // child of the form.
            linearLayoutCustomForm.addView(spinner);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 0 horizontal and 20 top on the canteen panel, 20 on three
            // sides on the global panel.
            if (typeReward != MyRewardSchema.REWARD_GLOBAL)
                layoutParams.setMargins(0, 20, 0, 0);
            else layoutParams.setMargins(20, 20, 20, 0);
            spinner.setLayoutParams(layoutParams);

            // The global panel's form container gets the same margins, so spinner and form are
            // inset together.
            if (typeReward == MyRewardSchema.REWARD_GLOBAL) {
                linearLayoutCustomForm.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds one row per entry in the reward's field list, each an icon followed by an EditText;
     * the redeem handler and setDataRedeem find values by child index 1, so that order must stay.
     */
    private void initCustomEditText() {
        if (rewardSchema.getFields().size() >= 1) {
            for (int i = 0; i < rewardSchema.getFields().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_edittext));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView icon = new ImageView(this);

                // Labels are compared exactly after trimming; any label other than the three
                // listed falls back to the tag icon.
                if (rewardSchema.getFields().get(i).trim().equals("Nomor HP")) {
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_telp_15dp));
                    icon.setColorFilter(context.getResources().getColor(R.color.blueGrey700), PorterDuff.Mode.MULTIPLY);
                } else if (rewardSchema.getFields().get(i).trim().equals("Display Name LINE")) {
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_mention));
                } else if (rewardSchema.getFields().get(i).trim().equals("Nama Sticker/Tema")) {
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_tag));
                } else {
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_tag));
                }

                // The icon is given LinearLayout params and then switched to wrap_content in both
                // directions.
                icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                icon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                icon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                EditText editText = new EditText(this);
                editText.setHint(rewardSchema.getFields().get(i));
                editText.setBackground(context.getResources().getDrawable(R.drawable.rounded_edittext_border));
                editText.setSingleLine();
                editText.setTextSize(14);
                // The raw field label is stored as the tag and becomes the key in the request
                // note.
                editText.setTag(rewardSchema.getFields().get(i));
                editText.setLayoutParams(layoutParams);

                // The field labelled "Nomor HP" gets a phone keypad; every other field keeps the
                // default text input.
                if (rewardSchema.getFields().get(i).trim().equals("Nomor HP")) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                }

                linearLayout.addView(icon);
                linearLayout.addView(editText);

                linearLayoutCustomForm.addView(linearLayout);
                LinearLayout.LayoutParams layoutLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Canteen rows are inset 40 px on each side and global rows 20 px; the same params
                // are also set on the form container, so the last row's margins apply to it.
                if (typeReward != MyRewardSchema.REWARD_GLOBAL)
                    layoutLinear.setMargins(40, 20, 40, 0);
                else layoutLinear.setMargins(20, 20, 20, 0);

                linearLayout.setLayoutParams(layoutLinear);
                linearLayoutCustomForm.setLayoutParams(layoutLinear);
            }
        }
    }

    private void initAction() {
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in a fixed order: empty fields, verification, ride count, then coins; the
        // first failure shows a toast and stops. Only when all pass is the confirmation dialog
        // shown.
        linearLayoutRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allFilled = true;
                // Get editext value
                for (int i = 0; i < linearLayoutCustomForm.getChildCount(); i++) {
                    // Only LinearLayout children whose second child is an EditText count, so the
                    // spinner is skipped; a form with no fields always passes.
                    if (linearLayoutCustomForm.getChildAt(i) instanceof LinearLayout
                            && ((LinearLayout) linearLayoutCustomForm.getChildAt(i)).getChildAt(1) instanceof EditText) {
                        EditText editText = (EditText) ((LinearLayout) linearLayoutCustomForm.getChildAt(i)).getChildAt(1);
                        if (editText.getText().toString().equals("")) {
                            allFilled = false;
                        } else {
                            // For voucher rewards every non-empty field overwrites menuRedeem and
                            // option, so the last filled field wins.
                            if (typeReward.intValue() == MyRewardSchema.REWARD_VOUCHER) {
                                EditText editText1 = (EditText) ((LinearLayout) linearLayoutCustomForm.getChildAt(i)).getChildAt(1);
                                menuRedeem = editText1.getText().toString();
                                option = menuRedeem;
                            }
                        }
                    }
                }

                if (!allFilled) {
                    Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.reward_redeem_form_empty), Toast.LENGTH_LONG).show();
                } else if (userSchema.getVerificationStatus() < (5 - 3)) {
                    Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.reward_redeem_verify_undone), Toast.LENGTH_SHORT).show();
                } else if (userSchema.getCountRide() < 3) {
                    // The user needs at least 3 rides; with a count of 1 the toast reports 2
                    // remaining.
                    int remaining = 3 - userSchema.getCountRide();
                    Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.reward_redeem_ride_not_enough, remaining), Toast.LENGTH_SHORT).show();
                } else {
                    if (rewardSchema.getDiscount() != null) {
                        // With a discount, coins are compared against the truncated discounted
                        // price, e.g. 200 × 0.8 = 160, rather than the full price.
                        int discount = new Double(priceReward * rewardSchema.getDiscount()).intValue();
                        if (userSchema.getCoins() < discount) {
                            // With 100 coins against a discounted price of 160, the toast reports
                            // 60 missing.
                            int remaining = new Double(discount).intValue() - userSchema.getCoins();
                            Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.reward_redeem_coin_not_enough, remaining), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // Coins are compared with the unrounded price, but the shortfall is
                        // computed from the truncated one.
                        if (userSchema.getCoins() < priceReward) {
                            int remaining = new Double(priceReward).intValue() - userSchema.getCoins();
                            Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.reward_redeem_coin_not_enough, remaining), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Show dialog confirmation
                    final View dialogView = LayoutInflater.from(RewardDetailActivity.this).inflate(R.layout.tj_dialog, null);
                    LinearLayout linearLayoutDialog = (LinearLayout) dialogView.findViewById(R.id.linearLayout_dialog);
                    TextView textViewTitle = (TextView) dialogView.findViewById(R.id.text_title);
                    TextView textViewMessage = (TextView) dialogView.findViewById(R.id.text_message);
                    textViewTitle.setText(context.getResources().getString(R.string.confirm));
                    if (spinner != null) {
                        // The message uses the selected spinner label up to its first "(", e.g.
                        // "Option A (200 coin)" becomes "Option A ".
                        textViewMessage.setText(context.getResources().getString(R.string.rewards_redeem_message_dialog, spinner.getSelectedItem().toString().split("\\(")[0]));
                    } else if (typeReward == MyRewardSchema.REWARD_VOUCHER) {
                        // Voucher rewards show the entered text followed by the title part before
                        // the first dash.
                        textViewMessage.setText(context.getResources().getString(R.string.rewards_redeem_message_dialog, menuRedeem + " " + rewardSchema.getTitle().split("-")[0]));
                    } else if (typeReward == MyRewardSchema.REWARD_FOOD_CUMLAUDE) {
                        // Food cum laude rewards use the full title; all other types fall through
                        // to the title before its first dash.
                        textViewMessage.setText(context.getResources().getString(R.string.rewards_redeem_message_dialog, rewardSchema.getTitle()));
                    } else {
                        textViewMessage.setText(context.getResources().getString(R.string.rewards_redeem_message_dialog, rewardSchema.getTitle().split("-")[0]));
                    }

                    // The dialog cannot be dismissed by tapping outside or pressing back, so the
                    // user must pick one of its two buttons.
                    MaterialDialog md = MyMaterialDialog.createConfirmation(
                            RewardDetailActivity.this, linearLayoutDialog,
                            context.getResources().getString(R.string.button_lanjut),
                            context.getResources().getString(R.string.button_batal))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // The request is sent only from the positive button.
                                    doRedeem();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .build();

                    // This local dialog is not stored in the md field; the loading dialog created
                    // in doRedeem takes that field.
                    MyMaterialDialog.show(md);
                }
            }
        });
    }

    /**
     * Fills the chosen panel from rewardSchema; it runs after initCustomView, so it resets
     * priceReward to the base price until the spinner reports a selection.
     */
    private void showData() {
        // The expiration date is read in the UTC+7 offset before it is formatted as the short date
        // shown on the global panel.
        DateTime dateTime = new DateTime(rewardSchema.getExpirationDate(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dateTime);

        // Show data
        Picasso.with(this).load(rewardSchema.getImage()).into((ImageView) findViewById(R.id.img_reward));
        textViewTitle.setText(rewardSchema.getTitle());
        textViewDescription.setText(rewardSchema.getDescription());

        priceReward = rewardSchema.getPrice();
        // A price of zero or less shows the free label, and the discount branch is skipped.
        if (priceReward > 0) {
            if (rewardSchema.getDiscount() != null) {
                int discount = new Double(priceReward * rewardSchema.getDiscount()).intValue();
                ((TextView) findViewById(R.id.button_tukar)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.button_discount)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.button_tukar)).setText(context.getResources().getString(R.string.button_label_tukar));
                textViewRedeem.setText(String.valueOf(new Double(priceReward).intValue()));
                ((TextView) findViewById(R.id.button_discount)).setText(String.valueOf(discount));
                // The original price is struck through next to the discounted figure, e.g. 200
                // crossed out beside 160.
                textViewRedeem.setPaintFlags(textViewRedeem.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textViewRedeem.setText(context.getResources().getString(R.string.button_tukar, (new Double(priceReward).intValue())));
            }
        } else {
            textViewRedeem.setText(context.getResources().getString(R.string.button_tukar_free));
        }

        // The global panel shows stock and expiry; the canteen panel shows the subtitle and four
        // information lines instead.
        if (typeReward == MyRewardSchema.REWARD_GLOBAL) {
            textViewStock.setText(context.getResources().getString(R.string.rewards_detail_stock, rewardSchema.getStock()));
            textViewCreatedAt.setText(myDateTimeConverter.getShortDate());
        } else {
            textViewStock.setText(rewardSchema.getSubtitle());

            // The information strings are parsed as HTML so that markup in the resources renders
            // as styled spans.
            Spanned textViewInfoJView = Html.fromHtml(context.getResources().getString(R.string.rewards_kantin_information_title));
            Spanned textViewInfo1JView = Html.fromHtml(context.getResources().getString(R.string.rewards_kantin_information_1));
            Spanned textViewInfo2JView = Html.fromHtml(context.getResources().getString(R.string.rewards_kantin_information_2));
            Spanned textViewInfo3JView = Html.fromHtml(context.getResources().getString(R.string.rewards_kantin_information_3));

            SpannableString infoTitle = new SpannableString(textViewInfoJView);
            SpannableString text1 = new SpannableString(textViewInfo1JView);
            SpannableString text2 = new SpannableString(textViewInfo2JView);
            SpannableString text3 = new SpannableString(textViewInfo3JView);

            textViewInfoTitle.setText(infoTitle);
            textViewInfo1.setText(text1);
            textViewInfo2.setText(text2);
            textViewInfo3.setText(text3);

            // Visibility of the subtitle line is decided by MyRewardSchema.visibleSubTitle from
            // the reward itself.
            textViewStock.setVisibility(MyRewardSchema.visibleSubTitle(rewardSchema));
        }
    }

    /**
     * Collects the redeem request from current screen state: user and reward ids, plus discount,
     * option and multiplier only when they are non-null.
     */
    private TransactionSchema.RedeemSchema setDataRedeem() {
        // RedeemSchema is an inner class, so it is created through a fresh TransactionSchema
        // instance.
        TransactionSchema.RedeemSchema data = new TransactionSchema().new RedeemSchema();
        data.setUser_id(userSchema.getId());
        data.setRewardId(rewardSchema.get_id());

        if (rewardSchema.getDiscount() != null) {
            data.setDiscount(rewardSchema.getDiscount());
        }

        if (option != null) {
            data.setOption(option);
        }

        if (multiplier != null) {
            data.setMultiplier(multiplier);
        }

        StringBuilder Note = new StringBuilder();

        for (int i = 0; i < linearLayoutCustomForm.getChildCount(); i++) {
            if (linearLayoutCustomForm.getChildAt(i) instanceof LinearLayout && ((LinearLayout) linearLayoutCustomForm.getChildAt(i)).getChildAt(1) instanceof EditText) {
                EditText editText = (EditText) ((LinearLayout) linearLayoutCustomForm.getChildAt(i)).getChildAt(1);
                Note.append("- " + editText.getTag() + ": " + editText.getText() + "\n");
            }
        }

        data.setNote(Note.toString());
        return data;
    }

    /**
     * Builds the request first, then shows a non-cancelable loading dialog. The request is sent
     * last, and one of the three callbacks below dismisses the dialog.
     */
    private void doRedeem() {
        redeemSchema = setDataRedeem();
        md = MyMaterialDialog.createLoading(this, context.getResources().getString(R.string.reward_processing_request), false).build();
        MyMaterialDialog.show(md);
        // This activity serves as both context and callback target for the request.
        ServiceGlobal.createTransactionRedeem(this, this, redeemSchema, accessToken);
    }

    @Override
    public void onSuccessCreateRedeem(ApiResponse<TransactionSchema> response) {
        // The loading dialog is closed first on every outcome; it is always set, because these
        // callbacks follow doRedeem.
        md.dismiss();
        Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.reward_redeem_success), Toast.LENGTH_LONG).show();
        // RewardReceiver is notified with no extra data after each successful redeem.
        RewardReceiver.reward(getApplicationContext(), null);

        // Global rewards just close this screen; canteen rewards open a success screen with the
        // returned transaction.
        if (typeReward == MyRewardSchema.REWARD_GLOBAL) {
            /**
             * Universal Rewards
             */
            finish();
        } else {
            /**
             * Rewards Kantin
             */
            TransactionSchema transactionSchema = response.getResult();
            // The transaction is passed on as JSON under the key "transactionSchema".
            Bundle bundle = new Bundle();
            bundle.putString("transactionSchema", new Gson().toJson(transactionSchema));

            RewardFoodSuccessActivity.openKantinSuccess(this, bundle);
            // The static RewardFoodActivity instance is finished too, if set, and any exception
            // from that is ignored, so this path always reaches finish.
            if (RewardFoodActivity.instance != null) {
                try {
                    RewardFoodActivity.instance.finish();
                } catch (Exception e) {
                }
            }
            finish();
        }
    }

    /**
     * The server's message is shown as given, and the screen stays open so the user can try again.
     */
    @Override
    public void onErrorCreateRedeem(String message) {
        md.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the loading dialog is closed; no message is shown for this outcome.
     */
    @Override
    public void onFailureCreateRedeem() {
        md.dismiss();
    }
}
