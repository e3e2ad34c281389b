/*
 * Shows the form for redeeming one exchange item and sends the redemption request. onCreate takes
 * the exchange type and entity from the saved state or the launching intent, then builds the
 * request queue, dialog and handler. It calls findViews before bindEntity because binding writes
 * into the views that findViews looks up. bindEntity picks the icon and title, shows up to three
 * labelled inputs according to which labels the entity carries, and attaches a submit listener.
 * validateInput and submitExchange are package-visible. Type 0 sends a pointsExchange body with
 * typeid and two fields; any other type sends a scoreExchange body with three fields.
 */
package com.albetra.mine.exchange;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.TimedRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.ExchangeEntity;
import com.albetra.entity.ExchangeScoreEntity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.ValidateUtil;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

public class ExchangeActivity extends BaseActionBarActivity {

    private ImageView iconView;
    private TextView typeNameView, para1View, para2View, para3View, explainView;
    private View line1View, line2View;
    private LinearLayout enterLayout, para2Layout, para3Layout;
    private Button exchangeButton;

    /**
     * Package-visible, unlike the views above, so other classes in this package can reach the
     * inputs.
     */
    EditText para1Input, para2Input, para3Input;

    /**
     * exchangeType 0 selects point redemption and any other value selects score redemption.
     * scoreEntity is the same object as exchangeEntity cast to ExchangeScoreEntity, and it is set
     * only in type 1 when a second label exists.
     */
    ExchangeEntity exchangeEntity;
    ExchangeScoreEntity scoreEntity;
    int exchangeType;

    /**
     * Field labels copied from the entity. They stay null when their row is never bound, which
     * happens when an earlier label is empty.
     */
    String para1Value = null, para2Value = null, para3Value = null;

    RequestQueue requestQueue;
    ProgressDialog loadingDialog;
    Handler handler;

    private final int requestCodeOne = 200, requestCodeTwo = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange);

        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.exchange_detail)));

        // A recreated activity reads back the values stored in onSaveInstanceState under the same
        // keys. A fresh one reads the intent, where a missing "from" extra defaults to 0, which
        // means point redemption.
        if (savedInstanceState != null) {
            exchangeType = savedInstanceState.getInt("from");
            exchangeEntity = (ExchangeEntity) savedInstanceState.getSerializable("entity");
        } else {
            exchangeType = getIntent().getIntExtra("from", 0);
            exchangeEntity = (ExchangeEntity) getIntent().getSerializableExtra("entity");
        }

        // The queue is per activity and is stopped in onDestroy.
        requestQueue = RequestFactory.newRequestQueue(this);
        loadingDialog = new ProgressDialog(this);

        // Order matters: the handler and the view fields must exist before bindEntity runs, since
        // bindEntity writes to the views and installs the submit listener.
        initHandler();

        findViews();

        bindEntity();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate, or a recreated activity loses its type
        // and entity.
        outState.putInt("from", exchangeType);
        outState.putSerializable("entity", exchangeEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void changeSkin() {
        // Reapplies the skin's main colour to the same two views that findViews colours at
        // startup, so a skin change also reaches them. Color.parseColor throws
        // IllegalArgumentException if mainColor cannot be parsed.
        explainView.setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor));
        exchangeButton.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through exit(), and the event still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            exit();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initHandler() {
        handler = new ExchangeResultHandler(this);
    }

    private void findViews() {
        iconView = (ImageView) findViewById(R.id.image_icon);
        typeNameView = (TextView) findViewById(R.id.text_exchange_type_name);

        para2Layout = (LinearLayout) findViewById(R.id.llayout_para2);
        para3Layout = (LinearLayout) findViewById(R.id.llayout_para3);

        para1View = (TextView) findViewById(R.id.text_para1);
        para2View = (TextView) findViewById(R.id.text_para2);
        para3View = (TextView) findViewById(R.id.text_para3);

        para1Input = (EditText) findViewById(R.id.et_para1);
        para2Input = (EditText) findViewById(R.id.et_para2);
        para3Input = (EditText) findViewById(R.id.et_para3);

        explainView = (TextView) findViewById(R.id.text_explain);
        explainView.setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor));
        line1View = findViewById(R.id.line);
        line2View = findViewById(R.id.line2);

        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        exchangeButton.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor));

        enterLayout = (LinearLayout) findViewById(R.id.llayout_enter);
    }

    private void bindEntity() {

        int typeid = exchangeEntity.getTypeid();

        // Stays null for a typeid not listed below in point mode, so setImageBitmap then clears
        // the icon and the title keeps its layout text.
        Bitmap bitmap = null;

        // 0代表积分(points)兑换，其余代表score兑换
        if (exchangeType == 0) {
            // Typeids 2 and 5 load the same icon but set different titles.
            switch (typeid) {
                case 1:
                    bitmap = FmTmApplication.getInstance().getBitmapLoader().loadBitmap(R.mipmap.exchange_phone,
                            FmTmApplication.getInstance().getDensity());
                    typeNameView.setText(getString(R.string.exchange_charge));
                    break;
                case 2:
                    bitmap = FmTmApplication.getInstance().getBitmapLoader().loadBitmap(R.mipmap.exchange_alipay,
                            FmTmApplication.getInstance().getDensity());
                    typeNameView.setText(getString(R.string.exchange_alipay_card));
                    break;
                case 3:
                    bitmap = FmTmApplication.getInstance().getBitmapLoader().loadBitmap(R.mipmap.exchange_qq,
                            FmTmApplication.getInstance().getDensity());
                    typeNameView.setText(getString(R.string.exchange_qq));
                    break;
                case 4:
                    bitmap = FmTmApplication.getInstance().getBitmapLoader().loadBitmap(R.mipmap.exchange_shop_card,
                            FmTmApplication.getInstance().getDensity());
                    typeNameView.setText(getString(R.string.exchange_shopping_card));
                    break;
                case 5:
                    bitmap = FmTmApplication.getInstance().getBitmapLoader().loadBitmap(R.mipmap.exchange_alipay,
                            FmTmApplication.getInstance().getDensity());
                    typeNameView.setText(getString(R.string.exchange_alipay_cash));
                    break;
                default:
                    break;
            }
        } else {
            // Score redemption uses one fixed icon and title whatever the typeid.
            bitmap = FmTmApplication.getInstance().getBitmapLoader().loadBitmap(R.mipmap.exchange_score,
                    FmTmApplication.getInstance().getDensity());
            typeNameView.setText(getString(R.string.score_exchange));
        }

        iconView.setImageBitmap(bitmap);

        para1Value = exchangeEntity.getPara1();
        // Rows cascade. An empty first label hides the whole input block, and an empty second
        // label hides rows two and three. The third row exists only in type 1, so para2Value and
        // para3Value are read only when the earlier labels are present.
        if (TextUtils.isEmpty(para1Value)) {
            enterLayout.setVisibility(View.GONE);
        } else {
            enterLayout.setVisibility(View.VISIBLE);
            para1View.setText(para1Value);
            // please_enter is used as a format string with the label as its argument, so each hint
            // names its own field.
            para1Input.setHint(String.format(getString(R.string.please_enter), para1Value));
            // Only the keyboard is set here; the check code is applied again at submit time
            // through validateInput.
            applyInputType(para1Input, exchangeEntity.getPara1check());

            para2Value = exchangeEntity.getPara2();
            if (TextUtils.isEmpty(para2Value)) {
                line1View.setVisibility(View.GONE);
                para2Layout.setVisibility(View.GONE);
                line2View.setVisibility(View.GONE);
                para3Layout.setVisibility(View.GONE);
            } else {
                line1View.setVisibility(View.VISIBLE);
                para2Layout.setVisibility(View.VISIBLE);
                para2View.setText(para2Value);
                para2Input.setHint(String.format(getString(R.string.please_enter), para2Value));
                applyInputType(para2Input, exchangeEntity.getPara2check());

                if (exchangeType == 1) {
                    // The cast needs a type 1 entity to really be an ExchangeScoreEntity; a plain
                    // ExchangeEntity here throws ClassCastException.
                    scoreEntity = (ExchangeScoreEntity) exchangeEntity;
                    para3Value = scoreEntity.getPara3();
                    if (TextUtils.isEmpty(para3Value)) {
                        line2View.setVisibility(View.GONE);
                        para3Layout.setVisibility(View.GONE);
                    } else {
                        line2View.setVisibility(View.VISIBLE);
                        para3Layout.setVisibility(View.VISIBLE);
                        para3View.setText(para3Value);
                        para3Input.setHint(String.format(getString(R.string.please_enter), para3Value));
                        applyInputType(para3Input, scoreEntity.getPara3check());
                    }

                } else {
                    // Point redemption never shows a third field, even if the entity carried one.
                    line2View.setVisibility(View.GONE);
                    para3Layout.setVisibility(View.GONE);
                }
            }
        }

        explainView.setText(exchangeEntity.getExplain());
        exchangeButton.setOnClickListener(new ExchangeSubmitListener(this));

    }

    /**
     * Checks one field against its check code: 1 means number, 2 number or letter, 3 email, 4
     * email or number. On failure it shows a toast that starts with the field's label and returns
     * false. Any other code, including 0, accepts any input, even an empty one. Example: checkType
     * 4 with an input that passes neither isEmail nor isNumber shows the label followed by
     * must_email_or_number and returns false.
     */
    boolean validateInput(String hint, String input, int checkType) {

        boolean validate = false;

        switch (checkType) {
            case 3:
                if (ValidateUtil.isEmail(input)) {
                    validate = true;
                } else {
                    Toast.makeText(this, hint + getString(R.string.must_email), Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case 1:
                if (ValidateUtil.isNumber(input)) {
                    validate = true;
                } else {
                    Toast.makeText(this, hint + getString(R.string.must_number), Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case 2:
                if (ValidateUtil.isNumberOrLetter(input)) {
                    validate = true;
                } else {
                    Toast.makeText(this, hint + getString(R.string.must_number_or_character),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case 4:

                if (ValidateUtil.isEmail(input) || ValidateUtil.isNumber(input)) {
                    validate = true;
                } else {
                    Toast.makeText(this, hint + getString(R.string.must_email_or_number),
                            Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                validate = true;
                break;
        }

        return validate;
    }

    /**
     * Only picks the keyboard: code 1 gives a numeric keyboard and 3 an email keyboard. Codes 2, 4
     * and any other code leave the layout's input type unchanged, so the real checking stays in
     * validateInput.
     */
    private void applyInputType(EditText editText, int checkType) {

        switch (checkType) {
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            case 3:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }

    }

    /**
     * Builds the JSON body by joining strings. Each input passes through String.valueOf and
     * JSON.toJSONString, so it is quoted and escaped as a JSON string, and a null input becomes
     * the text "null". Example: point mode with typeid 1, exchangeid 7 and inputs "138" and null
     * gives {"typeid":1,"exchangeid":7,"para1":"138","para2":"null"}.
     */
    void submitExchange(String input1, String input2, String input3) {

        String actionType;
        String requestEntity;

        if (exchangeType == 0) {
            actionType = "pointsExchange";
            requestEntity = "{\"typeid\":" + exchangeEntity.getTypeid() + ",\"exchangeid\":"
                    + exchangeEntity.getExchangeid() + ",\"para1\":" + JSON.toJSONString(String.valueOf(input1))
                    + ",\"para2\":" + JSON.toJSONString(String.valueOf(input2)) + "}";
        } else {
            // Score mode leaves typeid out of the body and adds para3.
            actionType = "scoreExchange";
            requestEntity = "{\"exchangeid\":" + exchangeEntity.getExchangeid() + ",\"para1\":"
                    + JSON.toJSONString(String.valueOf(input1)) + ",\"para2\":"
                    + JSON.toJSONString(String.valueOf(input2)) + ",\"para3\":"
                    + JSON.toJSONString(String.valueOf(input3)) + "}";
        }

        // Each submit replaces the dialog's dismiss listener with a new one bound to this
        // activity.
        loadingDialog.setOnDismissListener(new ExchangeDismissListener(this));
        TimedRequest request = new TimedRequest(this, actionType, requestEntity,
                FmTmApplication.getInstance().getServerUrl(), 100, new ExchangeRequestCallback(this));
        // The tag carries the boxed exchange type, and the callback receives this activity.
        request.setTag(Integer.valueOf(exchangeType));
        request.setShouldCache(true);
        requestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the per-activity queue created in onCreate.
        requestQueue.stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the TalkingData event ExchangeActivityTime on every resume.
        TCAgent.onEvent(this, "ExchangeActivityTime");
    }

}
