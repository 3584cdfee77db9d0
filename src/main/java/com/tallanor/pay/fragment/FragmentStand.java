/*
 * Builds and drives a payment settings screen. When the view is created, it reads stored payment
 * flags and fields from the TcnShareUseData singleton into switches and edit rows, and it stacks
 * generated payment sections inside the custom_ll container. Each generated section is an
 * AddCustomPayParm held in listParmInterFace. A switch writes its flag at once and shows or hides
 * its rows, but typed text is written only when the save button walks that list and the fixed
 * fields, and then calls HttpPayControlAll.initData. A single-choice dialog stores one entry of
 * TcnConstant.YS_SERVER_PAY_TYPE.
 */
package com.tallanor.pay.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.bean.PayMessage;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.constants.TcnConstant;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pay.R;
import com.tallanor.pay.base.IControl;
import com.tallanor.pays.paybase.base.HttpPayControlAll;
import com.tallanor.ui.button.ButtonEdit;
import com.tallanor.ui.button.ButtonSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are wired in onViewCreated, and every view field below is null until then. setCsPayment,
 * setNeQuiPayShow, setQPayShow and setUnionFaceShow dereference their fields without checks, so
 * they must only run after onViewCreated has assigned those fields.
 */
public class FragmentStand extends FragmentStatndBase {

    /**
     * Tag used by the Log.d, LoggerDebug and TcnLog calls in this class.
     */
    private static final String TAG = "FragmentStand";

    /**
     * Treated as optional: every use of this row is null-checked, and its listener is cleared
     * again in onDestroyView.
     */
    private ButtonEdit menu_yspay_select;

    /**
     * Shown or hidden only through the stored flags; ButtonSwitchClickListener tells the switches
     * apart by view id, not by which field holds them.
     */
    protected ButtonSwitch info_qpay_qrcode;
    /**
     * Despite the field name, this is bound to the view with id info_nequi_qrcode and toggles the
     * flag behind isNeQuiPay.
     */
    protected ButtonSwitch info_union_qrcode;

    /**
     * qPayUser and qPayPwd are visible only while isQPay is set, but the save handler writes them
     * regardless of that flag.
     */
    protected ButtonEdit qPayUser;
    protected ButtonEdit qPayPwd;

    /**
     * The five cs_pay rows are visible only while getCsPayIsOpen is true, and they are written to
     * storage only when that flag is true at the moment Save is pressed.
     */
    private ButtonEdit cs_pay_public_key;
    private ButtonEdit cs_pay_private_key;
    private ButtonEdit cs_pay_main_id;
    private ButtonEdit cs_pay_cashier_id;
    private ButtonEdit cs_pay_url;

    /**
     * Container that each generated section is appended to; the order of the init calls in
     * onViewCreated is the order the sections appear.
     */
    private LinearLayout llcusTom;
    /**
     * Master switch for the cs_pay rows; its stored flag gates both their visibility and
     * saveCsPayData.
     */
    private ButtonSwitch cs_pay_is_open;

    /**
     * The seven info_union_* edit rows from here to info_union_channel_cancel hold the values read
     * by the getNeQui* getters, and setNeQuiPayShow shows or hides them together.
     */
    protected ButtonEdit info_union_instMid;      //商户号
    protected ButtonEdit info_union_msgSrc;       //Access-Key
    protected ButtonEdit info_union_systemId;     //Secret-Key
    protected ButtonEdit info_union_key;          //api-key
    protected ButtonEdit info_union_code;
    protected ButtonEdit info_union_channel;
    protected ButtonEdit info_union_channel_cancel;
    /**
     * Switch for isUnionFace; it governs only the visibility of info_union_face_depcode below.
     */
    protected ButtonSwitch info_union_face;
    protected ButtonEdit info_union_face_depcode;
    /**
     * Switch that stores setWXFacePayOffLine when toggled.
     */
    protected ButtonSwitch info_wx_face;



    /**
     * Holds the pending dialog choice only while showYsPayDialog is open: it is seeded with the
     * stored index, updated on each row tap, and read by the ok button.
     */
    private int singleitem = 0;      //点击选择的第几个

    /**
     * Save button; its click handler writes every pending text field to storage.
     */
    protected Button btn_save;

    /**
     * One instance is shared by all five fixed switches, so its handler must dispatch on the view
     * id.
     */
    private ButtonSwitchClickListener m_ButtonSwitchClickListener = new ButtonSwitchClickListener();
    /**
     * Shared with menu_yspay_select; it reacts only to that row's id.
     */
    protected ButtonClickListener m_ButtonClickListener = new ButtonClickListener();

    /**
     * Every id looked up in onViewCreated must exist in this layout; otherwise findViewById
     * returns null and the unchecked setter calls throw.
     */
    @Override
    public int getLayout() {

        return R.layout.app_menu_settings_layout_pay;
    }

    /**
     * Ten row ids inside item_gopay_selecet. A section's i-th label goes into the row
     * resIdParm[i], so a section can have at most ten labels: with an eleventh, index 10 overruns
     * this array and throws ArrayIndexOutOfBoundsException.
     */
    int resIdParm[] = {R.id.custom_pay_parm0, R.id.custom_pay_parm1, R.id.custom_pay_parm2, R.id.custom_pay_parm3, R.id.custom_pay_parm4,
            R.id.custom_pay_parm5, R.id.custom_pay_parm6, R.id.custom_pay_parm7, R.id.custom_pay_parm8, R.id.custom_pay_parm9};

    /**
     * Each generated section adds one entry here in build order, and the save button calls
     * savaParm on each entry. Nothing in this class removes entries.
     */
    List<AddCustomPayParm> listParmInterFace = new ArrayList<>();

    /**
     * No-argument constructor, which Android needs in order to recreate a fragment; on that path
     * no IControl reaches the base class.
     */
    public FragmentStand() {

    }

    /**
     * Passes the controller to FragmentStatndBase; the class does not use it directly.
     */
    public FragmentStand(IControl iControl) {
        super(iControl);
    }

    /**
     * Inflation is left entirely to the base class; view setup happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Marks each cs_pay row as a text row (type 1, the type every edit row in this class uses),
     * sets its label resource and fills it with the stored value. onViewCreated calls it after
     * setCsPayment, so the visibility is already set when the text is filled.
     */
    private void setCsView(View mView) {

        cs_pay_public_key = mView.findViewById(R.id.cs_pay_public_key);
        cs_pay_public_key.setButtonType(1);
        cs_pay_public_key.setButtonName(R.string.ui_fragment_gy);
        cs_pay_public_key.setButtonText(TcnShareUseData.getInstance().getCsPublicKey());

        cs_pay_private_key = mView.findViewById(R.id.cs_pay_private_key);
        cs_pay_private_key.setButtonType(1);
        cs_pay_private_key.setButtonName(R.string.ui_fragment_sy);
        cs_pay_private_key.setButtonText(TcnShareUseData.getInstance().getCsPrivateKey());

        cs_pay_main_id = mView.findViewById(R.id.cs_pay_main_id);
        cs_pay_main_id.setButtonType(1);
        cs_pay_main_id.setButtonName(R.string.ui_fragment_shh);
        cs_pay_main_id.setButtonText(TcnShareUseData.getInstance().getMerchanId());

        cs_pay_cashier_id = mView.findViewById(R.id.cs_pay_cashier_id);
        cs_pay_cashier_id.setButtonType(1);
        cs_pay_cashier_id.setButtonName(R.string.ui_fragment_sydbh);
        cs_pay_cashier_id.setButtonText(TcnShareUseData.getInstance().getCashierId());

        cs_pay_url = mView.findViewById(R.id.cs_pay_url);
        cs_pay_url.setButtonType(1);
        cs_pay_url.setButtonName(R.string.ui_fragment_zfdz);
        cs_pay_url.setButtonText(TcnShareUseData.getInstance().getCsPayUrl());

    }

    /**
     * Copies the five cs_pay rows into storage. It is called only while getCsPayIsOpen is true, so
     * with the switch off the stored values stay as they were, whatever the rows contain.
     */
    private void saveCsPayData() {
        TcnShareUseData.getInstance().setCsPayUrl(cs_pay_url.getButtonEditText());
        TcnShareUseData.getInstance().setCsPublicKey(cs_pay_public_key.getButtonEditText());
        TcnShareUseData.getInstance().setCsPrivateKey(cs_pay_private_key.getButtonEditText());
        TcnShareUseData.getInstance().setCashierId(cs_pay_cashier_id.getButtonEditText());
        TcnShareUseData.getInstance().setMerchanId(cs_pay_main_id.getButtonEditText());
    }


    /**
     * Runs once the view exists: it fills every fixed row from storage, builds the generated
     * sections, and wires the save button and the selection row. Each group's visibility helper is
     * called only after all that group's fields are assigned.
     */
    @Override
    public void onViewCreated(View mView, Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        TextView tvVerName = mView.findViewById(R.id.tv_verName);

        // These lookups must come before setCsPayment, which reads the five cs_pay fields without
        // a null check.
        cs_pay_is_open = mView.findViewById(R.id.cs_pay_is_open);
        cs_pay_public_key = mView.findViewById(R.id.cs_pay_public_key);
        cs_pay_private_key = mView.findViewById(R.id.cs_pay_private_key);
        cs_pay_cashier_id = mView.findViewById(R.id.cs_pay_cashier_id);
        cs_pay_url = mView.findViewById(R.id.cs_pay_url);
        cs_pay_main_id = mView.findViewById(R.id.cs_pay_main_id);
        llcusTom = mView.findViewById(R.id.custom_ll);

        // Applies visibility from the stored flag before the switch and rows are configured, so
        // the first frame already matches storage.
        setCsPayment();
        cs_pay_is_open.setButtonName(getActivity().getString(R.string.ui_fragment_cszf));
        // The shared listener persists the flag and calls setCsPayment again whenever the user
        // toggles it.
        cs_pay_is_open.setButtonListener(m_ButtonSwitchClickListener);
        cs_pay_is_open.setSwitchState(TcnShareUseData.getInstance().getCsPayIsOpen());
        setCsView(mView);


        try {
            // Reads this app's own package; flags 0 requests no extra package data. If the lookup
            // throws NameNotFoundException, the trace is printed and tvVerName keeps its layout
            // text.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String curVersionName = packageInfo.versionName;
            // Label is the localized prefix string followed directly by the versionName.
            tvVerName.setText(getActivity().getResources().getString(R.string.ui_fragment_vesion) + packageInfo.versionName);

            TcnVendIF.getInstance().LoggerDebug(TAG, "curVersionCode: " + curVersionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //nequi

        info_union_qrcode = mView.findViewById(R.id.info_nequi_qrcode);
        // ButtonSwitchClickListener matches this same id, info_nequi_qrcode, stores the flag with
        // setNeQuiPay and then calls setNeQuiPayShow.
        info_union_qrcode.setButtonName(R.string.background_pay_nequi_name);
        info_union_qrcode.setButtonListener(m_ButtonSwitchClickListener);
        info_union_qrcode.setSwitchState(TcnShareUseData.getInstance().isNeQuiPay());

        // QPay switch; its toggles go through the shared listener to setQPay and setQPayShow.
        info_qpay_qrcode = mView.findViewById(R.id.info_qpay_qrcode);
        info_qpay_qrcode.setButtonName("QPay");
        info_qpay_qrcode.setButtonListener(m_ButtonSwitchClickListener);
        info_qpay_qrcode.setSwitchState(TcnShareUseData.getInstance().isQPay());

        // The literal tested here is non-empty, so the stored flags below decide the outcome. With
        // isZLG_NSCY_Card set, no generated section is built. Otherwise the LiLing section is
        // built, and the other sections follow only when isLLQYCard is false.
        if (!TextUtils.isEmpty("newPay")) {
            if (TcnShareUseData.getInstance().isZLG_NSCY_Card()) {
            } else {
                // Built first, so this section sits at the top of llcusTom.
                initLiLingPay();
                // isLLQYCard is the same flag the LiLing section's switch toggles, so flipping
                // that switch changes which sections are built the next time this view is created.
                // It does not change the current screen.
                if (TcnShareUseData.getInstance().isLLQYCard()) {
                } else {
                    // Call order here sets the stacking order in llcusTom and the order in which
                    // savaParm runs when Save is pressed.
                    initSSPpay();
                    initPAYTMPay();
                    initGrabPay();
                    initTNGPay();
                    initGoPayPay();
                    initDANAPay();
                    initZhiGuiPay();
                    initJYuPay();
                    initICBC();
                    initGuiZHouZHongHe();
                    // Adds nothing unless isTwGeZiJiCard is already set.
                    initTwGziGui();
                    initVMIPay();
                    initKaspiPay();
                    initIPay88();
                    initHuionePay();
                    initUttoPay();
                    initBaLinPay();
                    initShoppePay();
                }
            }

        }

        // Marked as a text row and filled with the stored user name; its visibility is applied by
        // setQPayShow once both QPay rows exist.
        qPayUser = mView.findViewById(R.id.qpay_user);
        qPayUser.setButtonType(1);
        qPayUser.setButtonName("UserName");
        qPayUser.setButtonText(TcnShareUseData.getInstance().getQPayUserName());

        qPayPwd = mView.findViewById(R.id.qpay_pwd);
        qPayPwd.setButtonType(1);
        qPayPwd.setButtonName("Password");
        qPayPwd.setButtonText(TcnShareUseData.getInstance().getQPayPassword());

        // Must follow both lookups above, because setQPayShow touches qPayUser and qPayPwd without
        // null checks.
        setQPayShow();

        //nequi
        info_union_instMid = mView.findViewById(R.id.info_union_instMid);
        // Each of the seven NeQui rows is filled from its own getNeQui* getter. setNeQuiPayShow
        // below must run after all seven are assigned, because it touches each of them unchecked.
        info_union_instMid.setButtonType(1);
        info_union_instMid.setButtonName(R.string.background_pay_nequi_main_id);
        info_union_instMid.setButtonText(TcnShareUseData.getInstance().getNeQuiMainId());

        info_union_msgSrc = mView.findViewById(R.id.info_union_msgSrc);
        info_union_msgSrc.setButtonType(1);
        info_union_msgSrc.setButtonName(R.string.background_pay_nequi_access_key);
        info_union_msgSrc.setButtonText(TcnShareUseData.getInstance().getNeQuiAccessKey());

        info_union_systemId = mView.findViewById(R.id.info_union_systemId);
        info_union_systemId.setButtonType(1);
        info_union_systemId.setButtonName(R.string.background_pay_nequi_secret_key);
        info_union_systemId.setButtonText(TcnShareUseData.getInstance().getNeQuiSecretKey());

        info_union_key = mView.findViewById(R.id.info_union_key);
        info_union_key.setButtonType(1);
        info_union_key.setButtonName(R.string.background_pay_nequi_api_key);
        info_union_key.setButtonText(TcnShareUseData.getInstance().getNeQuiApiKey());

        info_union_code = mView.findViewById(R.id.info_union_code);
        info_union_code.setButtonType(1);
        info_union_code.setButtonName("Nequi Code");
        info_union_code.setButtonText(TcnShareUseData.getInstance().getNeQuiApiCode());

        info_union_channel = mView.findViewById(R.id.info_union_channel);
        info_union_channel.setButtonType(1);
        info_union_channel.setButtonName("Nequi Channel");
        info_union_channel.setButtonText(TcnShareUseData.getInstance().getNeQuiApiChannel());

        info_union_channel_cancel = mView.findViewById(R.id.info_union_channel_cancel);
        info_union_channel_cancel.setButtonType(1);
        info_union_channel_cancel.setButtonName("Nequi Channel Cancel");
        info_union_channel_cancel.setButtonText(TcnShareUseData.getInstance().getNeQuiApiChannelCancel());

        // Applies the stored NeQui flag to the seven rows just configured.
        setNeQuiPayShow();

        //union_face
        info_union_face = mView.findViewById(R.id.info_union_face);
        // Toggles go through the shared listener to setUnionFace, and setUnionFaceShow then shows
        // or hides the depcode row.
        info_union_face.setButtonName(R.string.background_pay_union_face);
        info_union_face.setButtonListener(m_ButtonSwitchClickListener);
        info_union_face.setSwitchState(TcnShareUseData.getInstance().isUnionFace());

        // Filled with the stored dep code; on save it is written only when its text is non-null.
        info_union_face_depcode = mView.findViewById(R.id.info_union_face_depcode);
        info_union_face_depcode.setButtonType(1);
        info_union_face_depcode.setButtonName(R.string.background_pay_union_face_depcode);
        info_union_face_depcode.setButtonText(TcnShareUseData.getInstance().getUnionFaceDepCode());

        // Must come after info_union_face_depcode is assigned.
        setUnionFaceShow();

        //wx_face
        info_wx_face = mView.findViewById(R.id.info_wx_face);
        // The shared listener stores toggles of this switch with setWXFacePayOffLine.
        info_wx_face.setButtonName(R.string.background_pay_wx_face_offline);
        info_wx_face.setButtonListener(m_ButtonSwitchClickListener);

        Log.d(TAG, "onViewCreated(),iswxfaceoffline = " + TcnShareUseData.getInstance().isWXFacePayOffLine());

        // The switch shows isWXFacePayOffLine, the same flag its toggles write.
        info_wx_face.setSwitchState(TcnShareUseData.getInstance().isWXFacePayOffLine());

        setWXFaceShow();


        // Save is the only path that writes edited text to storage; switches persist themselves as
        // soon as they are toggled.
        btn_save = mView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generated sections go first. Each writes all its rows, including rows hidden
                // because the section is switched off, by position under its own values keys.
                if (listParmInterFace != null && !listParmInterFace.isEmpty()) {
                    for (AddCustomPayParm parm : listParmInterFace) {
                        parm.savaParm();
                    }
                }

                //union_face
                if (null != info_union_face_depcode) {
                    // The dep code is written only when the row returns non-null text; a null
                    // leaves the stored code unchanged. The NeQui and QPay rows below write
                    // whatever their rows return.
                    String tmp = info_union_face_depcode.getButtonEditText();
                    if (tmp != null) {
                        TcnShareUseData.getInstance().setUnionFaceDepCode(tmp);
                    }
                }


                //nequi
                if (null != info_union_instMid) {
                    // Every NeQui row is written on each save, whether or not isNeQuiPay is set,
                    // because the null checks test only the view field.
                    String tmp_instMid = info_union_instMid.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiMainId(tmp_instMid);
                }

                if (null != info_union_msgSrc) {
                    String tmp_sgSrc = info_union_msgSrc.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiAccessKey(tmp_sgSrc);
                }

                if (null != info_union_systemId) {
                    String tmp_systemId = info_union_systemId.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiSecretKey(tmp_systemId);
                }

                if (null != info_union_key) {
                    String tmp_key = info_union_key.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiApiKey(tmp_key);
                }

                if (null != info_union_channel) {
                    String tmp_channel = info_union_channel.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiApiChannel(tmp_channel);
                }

                if (null != info_union_channel_cancel) {
                    String tmp_channel_cancel = info_union_channel_cancel.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiApiChannelCancel(tmp_channel_cancel);
                }

                if (null != info_union_code) {
                    String qicode = info_union_code.getButtonEditText();
                    TcnShareUseData.getInstance().setNeQuiApiCode(qicode);
                }

                // QPay credentials are saved whether or not isQPay is set.
                if (null != qPayUser) {
                    String user = qPayUser.getButtonEditText();
                    TcnShareUseData.getInstance().setQPayUserName(user);
                }

                if (null != qPayPwd) {
                    String pwd = qPayPwd.getButtonEditText();
                    TcnShareUseData.getInstance().setQPayPassword(pwd);
                }

                // Reads the flag from storage, not from the switch; since the switch persists
                // itself on toggle, the two agree.
                if (TcnShareUseData.getInstance().getCsPayIsOpen()) {
                    saveCsPayData();
                }
                // Runs last, after every setting above has been written.
                HttpPayControlAll.getInstall().initData();

            }
        });


        // Optional row: it is configured only if the layout contains it. Type 2 is the value
        // ButtonClickListener checks for before opening the dialog.
        menu_yspay_select = mView.findViewById(R.id.menu_yspay_select);
        if (null != menu_yspay_select) {
            menu_yspay_select.setButtonType(2);
            menu_yspay_select.setButtonName("Ys");
            menu_yspay_select.setButtonListener(m_ButtonClickListener);
            // Shows the stored choice; selectItemYsPayValue refreshes this text after the dialog
            // confirms.
            menu_yspay_select.setButtonText(TcnShareUseData.getInstance().getYsServerPayType());
        }


    }

    /**
     * Builds one generated section. It inflates item_gopay_selecet, adds it to llcusTom, wires a
     * switch that stores setBaLinPay, fills one row per label, and registers the section for
     * saving. Most other init*Pay methods below follow this same pattern.
     */
    private void initBaLinPay() {
        // Three parallel arrays are used here. msgs supplies row labels and fixes the row count,
        // values holds the storage key each row is read from and saved under, and keys is passed
        // as the second argument of getOtherData. values needs at least as many entries as msgs.
        String[] msgs = TcnSavaData.BaLinPAYMSG;
        String[] values = TcnSavaData.BaLinPAYKEY;
        String[] keys = TcnSavaData.BaLinPAYVALUE;
        // Read once and captured; it sets both the initial switch state and the initial row
        // visibility.
        boolean isOpen = TcnShareUseData.getInstance().isBaLinPay();
        // Filled by initPayView in row order; savePayInfo relies on list position i matching
        // values[i].
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                // Inflated without a parent, so the XML root's layout_ attributes are not applied,
                // and addView gives the section llcusTom's default layout params.
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("BaLinPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                // A toggle writes the flag immediately and shows or hides this section's rows; row
                // text is left for Save.
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setBaLinPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                // Index i picks both the label and the row id, so msgs.length must not exceed the
                // ten ids in resIdParm.
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                // Hides the rows straight away when the stored flag is off, so a closed section
                // shows only its switch.
                isShowView(isOpen, listCustomPayView);
            }

            // Marks the row as editable text, labels it from msgs, fills it from storage and
            // appends it to the section's list, which keeps list order equal to index order.
            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            // Writes the rows back under this section's values keys; it is called from the save
            // button.
            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        // Layout is built before the section is registered, so listCustomPayView is already filled
        // when savaParm can run.
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern as initBaLinPay. Its switch writes through the isLLQYCard(boolean) overload,
     * which is the flag onViewCreated tests to decide whether the other sections are built.
     */
    private void initLiLingPay() {
        String[] msgs = TcnSavaData.LLQYCardPAYMSG;

        String[] values = TcnSavaData.LLQYCardPAYKEY;
        String[] keys = TcnSavaData.LLQYCardPAYVALUE;
        // Starting state comes from isLLQYCard, the same flag the switch writes.
        boolean isOpen = TcnShareUseData.getInstance().isLLQYCard();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("样例客户一");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().isLLQYCard(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern, driven by getCcbSmartPayIsOpen and setCcbSmartPayIsOpen. One row is made
     * read-only in initPayView.
     */
    private void initCcbSmartPay() {


        String[] msgs = TcnSavaData.CcbSmartPAYMSG;
        String[] values = TcnSavaData.CcbSmartPAYKEY;
        String[] keys = TcnSavaData.CcbSmartPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().getCcbSmartPayIsOpen();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("建行线下收单");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setCcbSmartPayIsOpen(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                // The sixth row (index 5) has its inner EditText disabled, so it cannot be edited
                // here. It is still filled from storage and written back, trimmed, on every save.
                if (index == 5) {
                    buttonEdit.getButtonEdit().setEnabled(false);
                }
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern; the initial state comes from isGDYZCard, and the switch writes through the
     * isGDYZCard(boolean) overload.
     */
    private void initGuiDongPay() {
        String[] msgs = TcnSavaData.GuiDongCardPAYMSG;
        String[] values = TcnSavaData.GuiDongCardPAYKEY;
        String[] keys = TcnSavaData.GuiDongCardPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isGDYZCard();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("样例客户二");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().isGDYZCard(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern; the initial state comes from isHuangShiCard, and the switch writes through the
     * isHuangShiCard(boolean) overload.
     */
    private void initHuangShiPay() {
        String[] msgs = TcnSavaData.HuangShiCardPAYMSG;
        String[] values = TcnSavaData.HuangShiCardPAYKEY;
        String[] keys = TcnSavaData.HuangShiCardPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isHuangShiCard();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("样例客户三");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().isHuangShiCard(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by isShoppePay and setShoppePay. msgs and values point to the same
     * array, ShoppePAYKEY, so each row is labelled with the key it is stored under.
     */
    private void initShoppePay() {
        String[] msgs = TcnSavaData.ShoppePAYKEY;
        String[] values = TcnSavaData.ShoppePAYKEY;
        String[] keys = TcnSavaData.ShoppePAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isShoppePay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("ShopeePay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);

                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setShoppePay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });


                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern, driven by isSKMPay and setSKMPay. As in initShoppePay, the row labels come
     * from the key array SKMPAYKEY itself.
     */
    private void initSKMPay() {
        String[] msgs = TcnSavaData.SKMPAYKEY;
        String[] values = TcnSavaData.SKMPAYKEY;
        String[] keys = TcnSavaData.SKMPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isSKMPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("SKMPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);

                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setSKMPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });


                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern. The initial state comes from getUttoIsOpen, and the switch writes
     * setUttoPayIsOpen.
     */
    private void initUttoPay() {
        String[] msgs = TcnSavaData.UttoTitle;
        String[] values = TcnSavaData.UttoKey;
        String[] keys = TcnSavaData.UttoValue;
        boolean isOpen = TcnShareUseData.getInstance().getUttoIsOpen();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llBaLin = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llBaLin);

                ButtonSwitch custom_pay_swith_item = llBaLin.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("OttuPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);

                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setUttoPayIsOpen(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });


                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llBaLin.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Reveals the view_test panel and wires its buttons through one listener that dispatches on
     * view id. The init button passes a fixed JSON configuration to HttpPayControlAll.init with
     * null for the other two arguments, and the sele button calls httpCode with fixed arguments.
     */
    public void test(View mView) {
        mView.findViewById(R.id.view_test).setVisibility(View.VISIBLE);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.init) {
                    // Parsed from a literal on each click, so every press re-initialises with the
                    // same object.
                    JsonObject maingson = new JsonParser().parse("{\"canUse\":true,\"versionName\":\"TwGeZiJiCard_SD_02_V03.02.20210125.02\",\"versionCode\":51,\"MachineID\":\"1908290115\",\"PAYPARMS\":[{\"SERIALMSG\":\"/dev/ttyS2\",\"SERIALBOARD\":9600,\"PAYTYPEMSG\":\"606\",\"QRAPPKEY0\":\"\",\"QRAPPKEY1\":\"\",\"QRAPPKEY2\":\"\",\"QRAPPKEY3\":\"\",\"QRAPPKEY4\":\"\",\"QRAPPKEY5\":\"\",\"QRAPPKEY6\":\"\",\"QRAPPKEY7\":\"\"}]}")
                            .getAsJsonObject();
                    HttpPayControlAll.getInstall().init(null, null, maingson);
                } else if (id == R.id.sele) {
                    HttpPayControlAll.getInstall().httpCode("0.01", 90, 1, null, null);
                }

            }
        };
        mView.findViewById(R.id.init).setOnClickListener(itemClickListener);
        mView.findViewById(R.id.sele).setOnClickListener(itemClickListener);
        mView.findViewById(R.id.cancle).setOnClickListener(itemClickListener);
    }


    /**
     * Shows or hides all five cs_pay rows together from the stored flag. It is called at setup and
     * from the shared switch listener after setCsPayIsOpen.
     */
    private void setCsPayment() {
        if (TcnShareUseData.getInstance().getCsPayIsOpen()) {
            cs_pay_public_key.setVisibility(View.VISIBLE);
            cs_pay_main_id.setVisibility(View.VISIBLE);
            cs_pay_private_key.setVisibility(View.VISIBLE);
            cs_pay_cashier_id.setVisibility(View.VISIBLE);
            cs_pay_url.setVisibility(View.VISIBLE);
        } else {
            cs_pay_public_key.setVisibility(View.GONE);
            cs_pay_main_id.setVisibility(View.GONE);
            cs_pay_private_key.setVisibility(View.GONE);
            cs_pay_cashier_id.setVisibility(View.GONE);
            cs_pay_url.setVisibility(View.GONE);
        }
    }


    /**
     * 功能描述: 字符串转图片
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        // Decodes with Base64.DEFAULT, then hands the bytes to BitmapFactory. Any exception, for
        // example from malformed Base64, is printed, logged through TcnLog, and leaves null as the
        // result.
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // BitmapFactory returns null for bytes that are not a decodable image, so callers get
            // null both here and on the exception path.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            TcnLog.getInstance().LoggerError("ComponentBoard", TAG, "stringtoBitmap", "Exception e : " + e);
        }
        return bitmap;
    }


    /**
     * Shows or hides the seven NeQui rows together from isNeQuiPay. It is called at setup and
     * after the NeQui switch stores a new value.
     */
    protected void setNeQuiPayShow() {
        if (TcnShareUseData.getInstance().isNeQuiPay()) {
            info_union_instMid.setVisibility(View.VISIBLE);
            info_union_msgSrc.setVisibility(View.VISIBLE);
            info_union_systemId.setVisibility(View.VISIBLE);
            info_union_key.setVisibility(View.VISIBLE);
            info_union_code.setVisibility(View.VISIBLE);
            info_union_channel_cancel.setVisibility(View.VISIBLE);
            info_union_channel.setVisibility(View.VISIBLE);
        } else {
            info_union_instMid.setVisibility(View.GONE);
            info_union_msgSrc.setVisibility(View.GONE);
            info_union_systemId.setVisibility(View.GONE);
            info_union_key.setVisibility(View.GONE);
            info_union_code.setVisibility(View.GONE);
            info_union_channel_cancel.setVisibility(View.GONE);
            info_union_channel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides both QPay credential rows from isQPay. It is called at setup and after the
     * QPay switch is toggled.
     */
    protected void setQPayShow() {
        if (TcnShareUseData.getInstance().isQPay()) {
            qPayUser.setVisibility(View.VISIBLE);
            qPayPwd.setVisibility(View.VISIBLE);
        } else {
            qPayUser.setVisibility(View.GONE);
            qPayPwd.setVisibility(View.GONE);
        }
    }

    /**
     * Only the dep code row depends on isUnionFace; the union face switch itself is never hidden.
     */
    protected void setUnionFaceShow() {
        if (TcnShareUseData.getInstance().isUnionFace()) {
            info_union_face_depcode.setVisibility(View.VISIBLE);
        } else {
            info_union_face_depcode.setVisibility(View.GONE);
        }
    }

    protected void setWXFaceShow() {
        if (TcnShareUseData.getInstance().isWXFacePay()) {
        }
    }

    // 释放
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Detaches ButtonClickListener from the row when the view is torn down; the null check
        // matches the row being optional.
        if (null != menu_yspay_select) {
            menu_yspay_select.setButtonListener(null);
        }

    }


    @Override
    public void onEventMainThreadReceive(PayMessage message) {
        // Delegates the message to the base class.
        super.onEventMainThreadReceive(message);
        message.getCmdType();
    }

    /**
     * Acts only for the menu_yspay_select row, and only when the reported type is 2, the type that
     * row was given in onViewCreated. A null view is ignored.
     */
    protected class ButtonClickListener implements ButtonEdit.ButtonListener {

        @Override
        public void onClick(View view, int type) {
            if (null == view)
                return;

            int id = view.getId();

            if (R.id.menu_yspay_select == id) {
                if (2 == type) {
                    // Passes the row's inner EditText, so the ok button can write the chosen entry
                    // into it directly.
                    showYsPayDialog(menu_yspay_select.getButtonEdit(), TcnConstant.YS_SERVER_PAY_TYPE);
                }
            }


        }

    }

    /**
     * Same pattern, driven by isPaytmPay and setPaytmPay. Unlike the others, it reads isPaytmPay
     * inside initPayLayout instead of through a captured local, which gives the same result
     * because initPayLayout runs immediately below.
     */
    void initPAYTMPay() {

        String[] msgs = TcnSavaData.PAYTMMSG;
        String[] values = TcnSavaData.PAYTMKey;
        String[] keys = TcnSavaData.PAYTMValue;
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llPayTm = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llPayTm);

                ButtonSwitch custom_pay_swith_item = llPayTm.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("Paytm ");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(TcnShareUseData.getInstance().isPaytmPay());
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setPaytmPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llPayTm.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(TcnShareUseData.getInstance().isPaytmPay(), listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by isGrabPay and setGrabPay.
     */
    void initGrabPay() {

        String[] msgs = TcnSavaData.GrabPayTitle;
        String[] values = TcnSavaData.GrabPayKey;
        String[] keys = TcnSavaData.GrabPayValue;
        boolean isOpen = TcnShareUseData.getInstance().isGrabPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llGrab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llGrab);

                ButtonSwitch custom_pay_swith_item = llGrab.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("GrabPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setGrabPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llGrab.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern, driven by isZgPay and setZgPay. The switch label comes from a string resource
     * instead of a literal.
     */
    void initZhiGuiPay() {

        String[] msgs = TcnSavaData.ZhiGuiTitle;
        String[] values = TcnSavaData.ZhiGuiKey;
        String[] keys = TcnSavaData.ZhiGuiValue;
        boolean isOpen = TcnShareUseData.getInstance().isZgPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llZGCard = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llZGCard);

                ButtonSwitch custom_pay_swith_item = llZGCard.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName(R.string.background_pay_zg_name);
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setZgPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llZGCard.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by getJYuPay and setJYuPay. The switch listener is written as a lambda,
     * which behaves the same as the anonymous classes elsewhere.
     */
    private void initJYuPay() {
        String[] msgs = TcnSavaData.JYuTitle;
        String[] values = TcnSavaData.JYuKey;
        String[] keys = TcnSavaData.JYuValue;
        boolean isOpen = TcnShareUseData.getInstance().getJYuPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llJYuCard = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llJYuCard);

                ButtonSwitch custom_pay_swith_item = llJYuCard.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName(R.string.background_pay_jyu_name);
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener((view, isChecked) -> {
                    TcnShareUseData.getInstance().setJYuPay(isChecked);
                    isShowView(isChecked, listCustomPayView);
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llJYuCard.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by isVMIPay and setVMIPay.
     */
    void initVMIPay() {
        String[] msgs = TcnSavaData.VMIAPAYMSG;
        String[] values = TcnSavaData.VMIPAYKEY;
        String[] keys = TcnSavaData.VMIPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isVMIPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llVMIPay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llVMIPay);

                ButtonSwitch custom_pay_swith_item = llVMIPay.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("VMIPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setVMIPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llVMIPay.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by isKaspiPay and setKaspiPay.
     */
    void initKaspiPay() {
        String[] msgs = TcnSavaData.KaspiPAYMSG;
        String[] values = TcnSavaData.KaspiPAYKEY;
        String[] keys = TcnSavaData.KaspiPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isKaspiPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llKaspi = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llKaspi);

                ButtonSwitch custom_pay_swith_item = llKaspi.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("Kaspi Pay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setKaspiPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llKaspi.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern, driven by isSSPPay and setSSPPay.
     */
    void initSSPpay() {
        String[] msgs = TcnSavaData.SSPPAYMSG;
        String[] values = TcnSavaData.SSPPAYKEY;
        String[] keys = TcnSavaData.SSPPAYValue;
        boolean isOpen = TcnShareUseData.getInstance().isSSPPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llSSP = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llSSP);

                ButtonSwitch custom_pay_swith_item = llSSP.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("SSPPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setSSPPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llSSP.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }


    /**
     * Same pattern, driven by isIPay88 and setIPay88.
     */
    void initIPay88() {
        String[] msgs = TcnSavaData.IPay88PAYMSG;
        String[] values = TcnSavaData.IPay88PAYKEY;
        String[] keys = TcnSavaData.IPay88PAYValue;
        boolean isOpen = TcnShareUseData.getInstance().isIPay88();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llSSP = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llSSP);

                ButtonSwitch custom_pay_swith_item = llSSP.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("IPay88");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setIPay88(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llSSP.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by isHuiOnePay and setHuiOnePay.
     */
    void initHuionePay() {
        String[] msgs = TcnSavaData.HUIONEAPAYMSG;
        String[] values = TcnSavaData.HUIONEPAYKEY;
        String[] keys = TcnSavaData.HUIONEPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isHuiOnePay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llSSP = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llSSP);

                ButtonSwitch custom_pay_swith_item = llSSP.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("HuiOnePay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setHuiOnePay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llSSP.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Same pattern, driven by isTngdPay and setTngdPay.
     */
    void initTNGPay() {
        String[] msgs = TcnSavaData.TNGPayTitle;
        String[] values = TcnSavaData.TNGPayKey;
        String[] keys = TcnSavaData.TNGPayValue;
        boolean isOpen = TcnShareUseData.getInstance().isTngdPay();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llTNG = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llTNG);

                ButtonSwitch custom_pay_swith_item = llTNG.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName("TNGPay");
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                custom_pay_swith_item.setButtonListener(new ButtonSwitch.ButtonListener() {
                    @Override
                    public void onSwitched(View view, boolean isChecked) {
                        TcnShareUseData.getInstance().setTngdPay(isChecked);
                        isShowView(isChecked, listCustomPayView);
                    }
                });
                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llTNG.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
    }

    /**
     * Builds its section through initCustomPayParm. The initial state comes from isGoPayOpen,
     * while toggles are stored through setPayTypeWay with the code 601.
     */
    void initGoPayPay() {

        String[] msgs = TcnSavaData.GOPAYMSG;
        String[] values = TcnSavaData.GOPAYPAYKEY;
        String[] keys = TcnSavaData.GOPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isGoPayOpen();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();

        // The listener closes over the same listCustomPayView that initCustomPayParm fills, so
        // toggling shows or hides exactly this section's rows.
        initCustomPayParm(msgs, values, keys, "Go Pay ", isOpen, listCustomPayView, new ButtonSwitch.ButtonListener() {
            @Override
            public void onSwitched(View view, boolean isChecked) {
                TcnShareUseData.getInstance().setPayTypeWay(601, isChecked);
                isShowView(isChecked, listCustomPayView);
            }
        });
    }

    /**
     * Built through initCustomPayParm. The initial state comes from isIcBcCodePay, and toggles go
     * to setPayTypeWay with 607.
     */
    void initICBC() {

        String[] msgs = TcnSavaData.ICBCQRPAYMSG;
        String[] values = TcnSavaData.ICBCQRPAYKEY;
        String[] keys = TcnSavaData.ICBCQRPAYVALUE;

        // getString needs the fragment to be attached; that holds here because this runs from
        // onViewCreated.
        String msg = getString(R.string.background_pay_gh_name);
        boolean isOpen = TcnShareUseData.getInstance().isIcBcCodePay();

        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        initCustomPayParm(msgs, values, keys, msg, isOpen, listCustomPayView, new ButtonSwitch.ButtonListener() {
            @Override
            public void onSwitched(View view, boolean isChecked) {
                TcnShareUseData.getInstance().setPayTypeWay(607, isChecked);
                isShowView(isChecked, listCustomPayView);
            }
        });
    }

    /**
     * Built through initCustomPayParm. The initial state comes from isGuiZHouZHongHe, and toggles
     * go to setPayTypeWay with 608.
     */
    void initGuiZHouZHongHe() {
        String[] msgs = TcnSavaData.GZZhongHeiQRPAYMSG;
        String[] values = TcnSavaData.GZZhongHeiQRPAYKEY;
        String[] keys = TcnSavaData.GZZhongHeiQRPAYVALUE;

        String msg = getString(R.string.background_pay_gzzh_name);
        boolean isOpen = TcnShareUseData.getInstance().isGuiZHouZHongHe();

        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        initCustomPayParm(msgs, values, keys, msg, isOpen, listCustomPayView, new ButtonSwitch.ButtonListener() {
            @Override
            public void onSwitched(View view, boolean isChecked) {
                TcnShareUseData.getInstance().setPayTypeWay(608, isChecked);
                isShowView(isChecked, listCustomPayView);
            }
        });
    }

    /**
     * Builds its section only when isTwGeZiJiCard is already set. Switching it off hides the rows
     * but leaves the section on screen; once the view is recreated with the flag off, the section
     * is not built.
     */
    void initTwGziGui() {

        boolean isOpen = TcnShareUseData.getInstance().isTwGeZiJiCard();
        if (!isOpen) {
            return;
        }

        String[] msgs = TcnSavaData.TwGeZiGuiQRPAYMSG;
        String[] values = TcnSavaData.TwGeZiGuiQRPAYKEY;
        String[] keys = TcnSavaData.TwGeZiGuiQRPAYVALUE;

        String msg = getString(R.string.background_pay_zlbdj_name);

        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        initCustomPayParm(msgs, values, keys, msg, isOpen, listCustomPayView, new ButtonSwitch.ButtonListener() {
            @Override
            public void onSwitched(View view, boolean isChecked) {
                TcnShareUseData.getInstance().isTwGeZiJiCard(isChecked);
                isShowView(isChecked, listCustomPayView);
            }
        });
    }


    /**
     * Built through initCustomPayParm. The initial state comes from isDaNaPayOpen, and toggles go
     * to setPayTypeWay with 602.
     */
    void initDANAPay() {
        String[] msgs = TcnSavaData.DANAPAYMSG;
        String[] values = TcnSavaData.DANAPAYKEY;
        String[] keys = TcnSavaData.DANAPAYVALUE;
        boolean isOpen = TcnShareUseData.getInstance().isDaNaPayOpen();
        List<ButtonEdit> listCustomPayView = new ArrayList<>();
        initCustomPayParm(msgs, values, keys, "DANA Pay ", isOpen, listCustomPayView, new ButtonSwitch.ButtonListener() {
            @Override
            public void onSwitched(View view, boolean isChecked) {
                TcnShareUseData.getInstance().setPayTypeWay(602, isChecked);
                isShowView(isChecked, listCustomPayView);
            }
        });
    }

    /**
     * Shared builder for a section. It produces the same layout as the hand-written init methods,
     * but the caller supplies the label and the switch listener, so the caller decides which flag
     * a toggle writes. The caller's listCustomPayView must be the list its listener passes to
     * isShowView; otherwise toggling would not reach these rows.
     */
    protected void initCustomPayParm(String[] msgs, String[] values, String[] keys, String name, boolean isOpen,
                                     List<ButtonEdit> listCustomPayView, ButtonSwitch.ButtonListener listener) {
        AddCustomPayParm ysParm = new AddCustomPayParm() {
            @Override
            public void initPayLayout() {
                LinearLayout llPayCard = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_gopay_selecet, null);
                llcusTom.addView(llPayCard);

                ButtonSwitch custom_pay_swith_item = llPayCard.findViewById(R.id.custom_pay_swith);
                custom_pay_swith_item.setButtonName(name);
                custom_pay_swith_item.setVisibility(View.VISIBLE);
                custom_pay_swith_item.setSwitchState(isOpen);
                // The caller's listener is attached as given; it must both store the flag and call
                // isShowView.
                custom_pay_swith_item.setButtonListener(listener);


                for (int i = 0; i < msgs.length; i++) {
                    initPayView(i, llPayCard.findViewById(resIdParm[i]), listCustomPayView);
                }

                isShowView(isOpen, listCustomPayView);
            }

            @Override
            public void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list) {
                buttonEdit.setButtonType(1);
                buttonEdit.setButtonName(msgs[index]);
                buttonEdit.setButtonText(TcnShareUseData.getInstance().getOtherData(values[index], keys[index]));
                list.add(buttonEdit);
            }


            @Override
            public void savaParm() {
                savePayInfo(listCustomPayView, values);
            }
        };
        ysParm.initPayLayout();
        listParmInterFace.add(ysParm);
        isShowView(isOpen, listCustomPayView);

    }

    /**
     * Sets every row in the list to VISIBLE or GONE. GONE also releases the rows' space in the
     * layout, and an empty list changes nothing.
     */
    void isShowView(boolean isShow, List<ButtonEdit> list) {
        if (isShow) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Contract for one generated section: initPayLayout builds and attaches it, calling
     * initPayView once per row, and savaParm writes the rows back. Implementations keep their row
     * list in a captured variable, so savaParm writes nothing useful unless initPayLayout has run
     * first.
     */
    interface AddCustomPayParm {

        void initPayLayout();

        void initPayView(int index, ButtonEdit buttonEdit, List<ButtonEdit> list);

        void savaParm();
    }

    /**
     * For each row i, writes the row's trimmed text under values[i]. Empty text is stored too, so
     * clearing a row clears its stored value. For example, rows " id01 " and "" with values {k0,
     * k1} store "id01" under k0 and "" under k1. values needs at least as many entries as mList.
     */
    protected void savePayInfo(List<ButtonEdit> mList, String[] values) {
        String str;
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                str = mList.get(i).getButtonEditText().trim();
                if (!TextUtils.isEmpty(str)) {
                    str = str.trim();
                }
                TcnShareUseData.getInstance().setOtherData(values[i], str);
            }
        }
    }

    /**
     * Opens a single-choice list over str, preselecting the entry equal to the stored type. If no
     * entry matches, the first entry is preselected. For example, with three entries where only
     * the second equals the stored type, index is 1.
     */
    protected void showYsPayDialog(EditText editText, String[] str) {
        int index = 0;
        for (int i = 0; i < str.length; i++) {
            // Compares against String.valueOf of the stored value, so the match is a plain string
            // equality.
            if (str[i].equals(String.valueOf(TcnShareUseData.getInstance().getYsServerPayType()))) {
                index = i;
                break;
            }
        }
        // Seeds the pending choice, so pressing ok without tapping a row stores the preselected
        // entry.
        singleitem = index;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("select");
        // Tapping a row only updates singleitem; nothing is stored until ok is pressed.
        alertDialogBuilder.setSingleChoiceItems(str, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                singleitem = i;
            }
        });
        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Stores the choice and refreshes menu_yspay_select, then also writes the same
                // entry into the row's EditText that was passed in.
                selectItemYsPayValue(singleitem, str);
                editText.setText(str[singleitem]);
            }
        });
        // Cancel closes the dialog, leaving both the stored type and the row text unchanged.
        alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Stores str[which] only when str is non-null and which is a valid index; otherwise nothing
     * happens. After storing, the row is refreshed from storage, so it shows exactly what was
     * saved.
     */
    protected void selectItemYsPayValue(int which, String[] str) {
        if (str != null && which >= 0 && str.length > which) {
            TcnLog.getInstance().LoggerInfo("YsPay", TAG, "selectItemYsPayValue", "which : " + which + " str[which]: " + str[which]);

            TcnShareUseData.getInstance().setYsServerPayType(str[which]);
            if (null != menu_yspay_select) {
                menu_yspay_select.setButtonText(TcnShareUseData.getInstance().getYsServerPayType());
            }
        }

    }

    /**
     * Handles the five fixed switches by view id. Each branch stores the new flag first and then
     * calls its visibility helper, which re-reads the flag from storage; reversing that order
     * would show the old state.
     */
    private class ButtonSwitchClickListener implements ButtonSwitch.ButtonListener {
        @Override
        public void onSwitched(View view, boolean isChecked) {
            int id = view.getId();
            if (R.id.info_nequi_qrcode == id) {
                TcnShareUseData.getInstance().setNeQuiPay(isChecked);
                setNeQuiPayShow();
            } else if (R.id.info_union_face == id) {
                TcnShareUseData.getInstance().setUnionFace(isChecked);
                setUnionFaceShow();
            } else if(R.id.info_wx_face == id) {
                TcnShareUseData.getInstance().setWXFacePayOffLine(isChecked);
                setWXFaceShow();
            } else if (R.id.info_qpay_qrcode == id) {
                TcnShareUseData.getInstance().setQPay(isChecked);
                setQPayShow();
            } else if (R.id.cs_pay_is_open == id) {
                TcnShareUseData.getInstance().setCsPayIsOpen(isChecked);
                setCsPayment();
            }

        }

    }
}
