/*
 * Shows a full-screen country picker and reports the chosen dialing code and name to a
 * DialogListener. The constructor builds and shows the dialog at once. showDialog wires the list,
 * a letter side bar and a header with three fixed rows; loadCountries then fills the list from a
 * string array resource, converts each name to pinyin, gives it an index letter and sorts it. A
 * tap on a list row or a header row dismisses the dialog and calls onResult with (code, name); the
 * back button dismisses it and calls notifyLoginDialogShow instead.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.floats.ctool.CountryAdapter;
import com.zalbezo.floats.ctool.LetterUtil;
import com.zalbezo.floats.ctool.PinyinComparator;
import com.zalbezo.floats.ctool.PinyinConverter;
import com.zalbezo.floats.ctool.SideBar;
import com.zalbezo.floats.ctool.SortedContact;
import com.zalbezo.gp.listener.DialogListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;

    private ImageView backButton;// 关闭按钮
    private ListView listView;
    private CountryAdapter adapter;
    private SideBar sideBar;
    private TextView hintView;
    /**
     * 汉子转换成拼音的类
     */
    private PinyinConverter pinyinConverter;
    /**
     * 国家数据列表
     */
    private List<SortedContact> contacts;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator comparator;
    /**
     * 定位字母获取类
     */
    private LetterUtil letterUtil;

    private RelativeLayout item1;// 列表item1
    private RelativeLayout item2;// 列表item2
    private RelativeLayout item3;// 列表item3
    private TextView numberText1;// 国家代码1
    private TextView numberText2;// 国家代码2
    private TextView numberText3;// 国家代码3
    private TextView nameText1;// 国家1
    private TextView nameText2;// 国家2
    private TextView nameText3;// 国家3

    private DialogListener listener;
    private String gameId;
    private String clientSecret;

    public CountryDialog(Activity activity, DialogListener listener) {
        this.listener = listener;
        // Without a listener nothing is built or shown and activity stays null, so no other method
        // may be called on such an instance.
        if (listener == null) {
            LogUtil.d("onRegistListener 监听失败");
            return;
        }
        this.activity = activity;
        // The dialog is built and shown before the game config is read into gameId and
        // clientSecret.
        showDialog();
        loadGameInfo();
    }

    public void loadGameInfo() {
        gameId = EyouConfig.getInstance(activity).gameId;
        String gameKey = EyouConfig.getInstance(activity).clientSecret;
        clientSecret = gameKey;
        LogUtil.d("GAME_ID:" + gameId);
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (EyouConfig.getInstance(activity).gameType.equals("slg")) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "coogame_country_slg"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "coogame_country"));
        }
        // Not cancelable: the back key and outside taps don't close it, so it ends only through
        // the back button or a selection, and each of these tells the listener.
        dialog.setCancelable(false);

        // contacts is the one list shared by the adapter, the side bar handler and the click
        // handlers, so it must exist before the adapter is made from it.
        contacts = new ArrayList<>();
        comparator = new PinyinComparator();
        letterUtil = new LetterUtil();
        pinyinConverter = new PinyinConverter();

        listView = dialog
                .findViewById(MResource.getIdByName(activity, "id", "country_lv_list"));
        ImageView clearTextView = dialog
                .findViewById(MResource.getIdByName(activity, "id", "country_iv_cleartext"));
        hintView = dialog
                .findViewById(MResource.getIdByName(activity, "id", "country_dialog"));
        sideBar = dialog
                .findViewById(MResource.getIdByName(activity, "id", "country_sidebar"));

        backButton = dialog
                .findViewById(MResource.getIdByName(activity, "id", "im_are_back"));
        View root = View.inflate(activity, MResource.getIdByName(activity, "layout", "coogame_country_head"), null);
        // Added before setAdapter, which older Android versions require; from here on a country's
        // list position is its index plus the number of headers.
        listView.addHeaderView(root);
        // These rows are looked up on root: the header is not in the dialog's views until the
        // list lays it out.
        item1 = root
                .findViewById(MResource.getIdByName(activity, "id", "country_name1"));
        item2 = root
                .findViewById(MResource.getIdByName(activity, "id", "country_name2"));
        item3 = root
                .findViewById(MResource.getIdByName(activity, "id", "country_name3"));
        numberText1 = root
                .findViewById(MResource.getIdByName(activity, "id", "country_number1"));
        numberText2 = root
                .findViewById(MResource.getIdByName(activity, "id", "country_number2"));
        numberText3 = root
                .findViewById(MResource.getIdByName(activity, "id", "country_number3"));
        nameText1 = root
                .findViewById(MResource.getIdByName(activity, "id", "tv_name1"));
        nameText2 = root
                .findViewById(MResource.getIdByName(activity, "id", "tv_name2"));
        nameText3 = root
                .findViewById(MResource.getIdByName(activity, "id", "tv_name3"));

        /**
         * 设置汉语拼音首字母的展示
         */
        sideBar.setTextView(hintView);
        // Touching a letter moves the list to the first country filed under it.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Scans contacts in sorted order and jumps to the first entry whose sortKey equals
                // the touched letter; a letter with no country leaves the list where it is.
                // Example: a first match at index 5 with one header selects position 6.
                for (int i = 0; i < contacts.size(); i++) {
                    if (letter.equals(contacts.get(i).sortKey)) {
                        listView.setSelection(i + listView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });

        backButton.setOnClickListener(this);
        //sort
        Collections.sort(contacts, comparator);
        adapter = new CountryAdapter(activity, contacts);
        listView.setAdapter(adapter);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The header's own rows answer its taps; the rest of the header is no country.
                if (id < 0) {
                    return;
                }
                dialog.dismiss();
                // The id the adapter gives for the row is used as the index into contacts, so it
                // must equal the contact's place in the sorted list.
                String countryName = contacts.get((int) parent.getAdapter().getItemId(position)).name;
                String countryNumber = contacts.get((int) parent.getAdapter().getItemId(position)).phone;
                LogUtil.d("countryName:" + countryName);
                LogUtil.d("countryNumber:" + countryNumber);
                listener.onResult(countryNumber, countryName);
            }

        });
        loadCountries();

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "im_getcode")) {
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_mima_ok")) {

        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_are_back")) {
            // The back path reports no country; it only calls notifyLoginDialogShow on the
            // listener.
            dialog.dismiss();
            listener.notifyLoginDialogShow();
        } else if (v.getId() == MResource.getIdByName(activity, "id", "country_name1")) {
            dialog.dismiss();
            LogUtil.d("country_number1.getText().toString()");
            // Header rows report the text their views hold, as set by the header layout; it is not
            // taken from contacts.
            listener.onResult(numberText1.getText().toString(), nameText1.getText().toString());

        } else if (v.getId() == MResource.getIdByName(activity, "id", "country_name2")) {
            dialog.dismiss();
            listener.onResult(numberText2.getText().toString(), nameText2.getText().toString());
        } else if (v.getId() == MResource.getIdByName(activity, "id", "country_name3")) {
            dialog.dismiss();
            listener.onResult(numberText3.getText().toString(), nameText3.getText().toString());
        }
    }


    private void loadCountries() {
        String[] countries = activity.getResources().getStringArray(MResource.getIdByName(activity, "array", "country_code_list"));
        for (String item : countries) {
            // Each entry is split on '*', escaped because split takes a regex. Part 0 is the name
            // and part 1 the dialing code, so "Name*123" gives name "Name" and phone "123"; an
            // entry without '*' makes the read of index 1 throw.
            String[] countryInfo = item.split("\\*");

            String name = countryInfo[0];
            String phone = countryInfo[1];

            //初始化SortedContact对象时，默认到拼音的转换
            //name->pinyin
            String pinyin = pinyinConverter.toPinyin(name);
            //由拼音决定排序的依据
            SortedContact sortedContact = new SortedContact(name, phone, pinyin);
            // The index letter comes from the pinyin; when LetterUtil returns null for it, the
            // name itself is tried instead.
            String letter = letterUtil.getFirstLetter(pinyin);
            if (letter == null) {
                letter = letterUtil.getFirstLetter(name);
            }
            sortedContact.sortKey = letter;
            contacts.add(sortedContact);
        }
        // Sorting happens after all entries are in, so the adapter and the side bar scan both see
        // the comparator's order.
        Collections.sort(contacts, comparator);
        adapter.setData(contacts);
    }
}
