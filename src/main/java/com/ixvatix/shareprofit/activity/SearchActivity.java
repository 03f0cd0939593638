/*
 * Lets the user search customers by keyword and hands the chosen one back to the activity that
 * opened this screen. Each text change calls getData, which queries the server and fills
 * mArrayList for the result list. An empty field shows the saved history instead. The history is a
 * JSON array of Customer in SharedPreferences, read by getHistoryList and written by
 * updateToXmlByList. Choosing a result or pressing the search key goes through goTo, which records
 * the pick via updateHistoryJson and finishes with RESULT_OK. Three panels (result list, history
 * scroll view, no-data view) are switched so that one is visible at a time, through show, hide and
 * the empty-text branch.
 */
package com.ixvatix.shareprofit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Customer;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.view.OnSingleClickListener;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    private View mView;
    private TextView txtOperate;

    /**
     * 头部view
     */
    private EditText editsearch;
    private LinearLayout ib_back;
    private ScrollView mLindata;
    private RelativeLayout mRelnodata;
    private Drawable mIconSearchDefault;
    private ProgressLayoutView progressLayoutView = null;
    private BrandAdapter mBrandAdapter;
    private ListView listview_history;

    /**
     * Number of history rows shown before the footer offers to expand. With 8 saved entries, the
     * newest 5 are shown and the footer is added.
     */
    private static final int defaultCount = 5;

    private ListView mListView;
    /**
     * Current server results. BrandAdapter reads this list directly, so getData refills it in
     * place rather than replacing it.
     */
    private ArrayList<Customer> mArrayList = new ArrayList<Customer>();

    /**
     * Time of the last handled IME search action, in milliseconds, used to swallow repeats within
     * one second.
     */
    private long lastClickTime = 0;
    private boolean isClearSearchText = false; //是否清楚搜索栏的内容，点击小圆圈或者返回列表页面

    /**
     * Caller id from the "currentPage" extra. It is compared against CustomerActivity and
     * OrderCustomerActivity page constants to decide what result goTo returns. It stays "" when
     * the intent has no extras.
     */
    private String WHICH_PAGE = "";
    private SearchHistoryListViewAdapter history_adapter;
    /**
     * Rows shown in the history list. This is either a copy of the first defaultCount entries of
     * history_all_list_data or, when there are defaultCount or fewer, the very same list object.
     */
    private List<Customer> history_list;
    /**
     * Full stored history, sorted newest first by getHistoryList.
     */
    private List<Customer> history_all_list_data;
    /**
     * Expand/clear footer. It only exists when the history held more than defaultCount entries at
     * start-up.
     */
    private View vFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
        setContentView(mView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            WHICH_PAGE = bundle.getString("currentPage");
        }

        initView();
    }

    public void initView() {
        progressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);
        listview_history = (ListView) mView.findViewById(R.id.listview_history);
        mLindata = (ScrollView) mView.findViewById(R.id.lindata);
        mRelnodata = (RelativeLayout) mView.findViewById(R.id.no_data);

        ib_back = (LinearLayout) mView.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                finish();
            }
        });

        // The history is loaded before getHistoryListView runs, because that method slices this
        // list. The footer is only needed when there are more rows than defaultCount.
        history_all_list_data = getHistoryList();
        if (history_all_list_data != null && history_all_list_data.size() > defaultCount) {
            vFooter = LayoutInflater.from(mContext).inflate(R.layout.fragment_search_footer, null);
            txtOperate = (TextView) vFooter.findViewById(R.id.txtOperate);
            txtOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag acts as the footer's mode. With "0", the full history is reloaded
                    // into the shown list and the footer switches to "1", where the next tap asks
                    // to clear everything.
                    if ("0".equals(txtOperate.getTag().toString().trim())) {
                        history_list.clear();
                        history_all_list_data = getHistoryList();
                        history_list.addAll(history_all_list_data);
                        history_adapter.notifyDataSetChanged();

                        txtOperate.setText("清空全部搜索记录");
                        txtOperate.setTag("1");
                    } else if ("1".equals(txtOperate.getTag().toString().trim())) {//清空全部历史记录
                        clearData(-1);
                    }
                }
            });

            listview_history.addFooterView(vFooter);
        }

        //历史记录
        getHistoryListView();

        editsearch = (EditText) mView.findViewById(R.id.editsearch);

        mIconSearchDefault = getResources().getDrawable(R.mipmap.search_del);

        mListView = (ListView) mView.findViewById(R.id.listview);

        mBrandAdapter = new BrandAdapter();

        editsearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Every tap sets this flag. afterTextChanged resets it as soon as the
                        // field holds text, so it only suppresses an edit that leaves the field
                        // empty, such as the clear done just below.
                        isClearSearchText = true;
                        int curX = (int) event.getX();
                        // A tap in the rightmost 38 pixels counts as a tap on the clear icon drawn
                        // as the right compound drawable.
                        if (curX > (v.getWidth() - 38)) {
                            if (!"".equals(editsearch.getText().toString().trim())) {
                                editsearch.setText("");

                                editsearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                        break;
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (editsearch.getText().toString().trim().length() > 0) {
                    isClearSearchText = false;
                }

                if (isClearSearchText) {
                    isClearSearchText = false;
                    return;
                }

                // An empty field hides the results and shows the history again. Any text shows the
                // clear icon and fires a new query on every keystroke.
                if (s.length() == 0) {
                    editsearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mListView.setVisibility(View.GONE);
                    mLindata.setVisibility(View.VISIBLE);
                    mRelnodata.setVisibility(View.GONE);
                } else {
                    editsearch.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchDefault, null);
                    getData();
                }
            }
        });

        editsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // For the order page the action is not consumed, so the key gets its default
                    // handling.
                    if (OrderCustomerActivity.CURRENT_PAGE.equals(WHICH_PAGE)) {
                        return false;
                    }

                    String key = editsearch.getText().toString().trim();

                    /**处理键盘和回车同时执行**/
                    long currentTime = System.currentTimeMillis();
                    // A second action within 1000 ms is swallowed and also moves the timestamp.
                    // Actions at 0, 600 and 1300 ms run only the first, since 600 − 0 and 1300 −
                    // 600 are both under 1000.
                    if (currentTime - lastClickTime < 1000) {
                        lastClickTime = currentTime;
                        return true;
                    }
                    lastClickTime = currentTime;

                    if (StringUtil.isEmpty(key)) {
                        CommUtils.makeToast(mContext, "请输入用户名");
                        return true;
                    }

                    if ("".equals(key)) {
                        getData();
                    } else {
                        // The typed text is passed as userName with no Customer, and type "1" asks
                        // goTo to record history.
                        goTo(key, null, "1");
                    }
                }

                return false;
            }
        });
    }

    /**
     * 清除数据 or 清除列表数据
     *
     * @param position
     */
    public void clearData(int position) {
        // −1 is the footer's clear-all request. Any other value is a row index into history_list,
        // passed from the history adapter's delete icon.
        if (position == -1) { //清除所有的历史记录数据
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否清除全部搜索记录？").
                    setPositiveButton("清除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                history_list.clear();
                                history_all_list_data.clear();
                                // Writing the now-empty list stores an empty JSON array, so
                                // getHistoryList later returns an empty list.
                                updateToXmlByList(history_list);
                                history_adapter.notifyDataSetChanged();

                                if (vFooter != null) {
                                    listview_history.removeFooterView(vFooter);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).setNegativeButton("取消", null).show();
            return;
        }

        // The row also leaves the full history, which is what is stored, so the entries beyond
        // the first defaultCount stay. When both names hold one list, the second remove finds
        // nothing.
        history_all_list_data.remove(history_list.remove(position));
        updateToXmlByList(history_all_list_data);
        history_adapter.notifyDataSetChanged();

        // Once the last shown row is gone, the footer is removed so that no expand or clear button
        // is left under an empty list.
        if (history_list.size() <= 0 && vFooter != null) { //移除脚部
            listview_history.removeFooterView(vFooter);
        }
    }

    /**
     * 从SharedPreferences取出历史搜索记录，按日期从新到旧排序
     *
     * @return
     */
    public List<Customer> getHistoryList() {
        List<Customer> list = null;
        try {
            // When the key is missing it reads as "[]" and gives an empty list. updateToXmlByList
            // writes the same file and key.
            String historyJson = mContext.getSharedPreferences("shareprofit", MODE_PRIVATE).getString("history_user_search_json", "[]");
            ObjectMapper om = new ObjectMapper();
            list = new ArrayList<Customer>();
            // Jackson maps the stored JSON array onto Customer objects, and null elements are
            // skipped below.
            Customer[] resultArray = om.readValue(historyJson, Customer[].class);

            for (Customer temp : resultArray) {
                if (temp != null) {
                    list.add(temp);
                }
            }

            if (null != list && list.size() > 0) {
                // Sorts newest first; equal dates compare as 0. A date that fails to parse comes
                // back null from stringToDate; the exception that follows is caught below.
                Collections.sort(list, new Comparator<Customer>() {
                    @Override
                    public int compare(Customer lhs, Customer rhs) {
                        Date date1 = stringToDate(lhs.getDate());
                        Date date2 = stringToDate(rhs.getDate());
                        return date2.compareTo(date1);
                    }
                });
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Only an exception before the list is created leaves it null. A later failure returns
        // whatever was collected so far.
        return list;
    }


    /**
     * 获得历史记录listview
     */
    public void getHistoryListView() {
        history_list = new ArrayList<Customer>();
        history_list.clear();

        // When there are more than defaultCount entries, the newest five are copied into a
        // separate list. Otherwise history_list shares the full list, and clearData relies on that
        // sharing.
        if (history_all_list_data.size() > defaultCount) {
            int len = history_all_list_data.size();
            for (int i = 0; i < len; i++) {
                if (i == defaultCount) {
                    break;
                }
                history_list.add(history_all_list_data.get(i));
            }

        } else {
            history_list = history_all_list_data;
        }

        // The adapter is only set when there is something to show. The footer rows and delete
        // icons that call clearData exist only after it is set.
        if (history_list != null && history_list.size() > 0) {
            history_adapter = new SearchHistoryListViewAdapter(mContext, history_list);
            listview_history.setAdapter(history_adapter);
        }
    }

    /**
     * 根据list数据更新xml文件
     */
    private void updateToXmlByList(List<Customer> ls) {

        try {
            SharedPreferences sp = mContext.getSharedPreferences("shareprofit", MODE_PRIVATE);
            //解析json数据
            ObjectMapper om = new ObjectMapper();
            // The list is written back in its current order. getHistoryList re-sorts by date on
            // every read.
            String historyJson = om.writeValueAsString(ls);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("history_user_search_json", historyJson);
            // commit writes synchronously, so a getHistoryList call right after sees the new data.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新SharedPreferences中的搜索历史记录
     */
    private void updateHistoryJson(Customer keyword, Context context) {
        try {
            String historyJson = context.getSharedPreferences("shareprofit", MODE_PRIVATE).getString("history_user_search_json", "[]");
            ObjectMapper om = new ObjectMapper();
            ArrayList<Customer> list = new ArrayList<Customer>();
            Customer[] resultArray = om.readValue(historyJson, Customer[].class);

            for (Customer temp : resultArray) {
                if (temp == null) {
                    continue;
                }
                // Any earlier entry with the same username is dropped. The new pick is then
                // appended with a fresh timestamp, so each username appears once.
                if (temp.getUsername().equals(keyword.getUsername())) { //如果已经有了，则跳过,重新添加到最前面
                    continue;
                }

                list.add(temp);
            }

            // The date is set on the caller's object. If the store holds A at 10:00 and B at
            // 11:00, picking A at 12:00 stores [B, A 12:00], which displays as A, then B.
            keyword.setDate(getCurrentTime());
            list.add(keyword);
            updateToXmlByList(list);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 字符串转换成日期
     *
     * @param dateString 字符串
     */
    public static Date stringToDate(String dateString) {
        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // The parse(String, ParsePosition) form returns null instead of throwing when the text
        // does not match. Its pattern is the one getCurrentTime writes.
        return simpleDateFormat.parse(dateString, position);
    }

    /**
     * 获得当前日期时间
     *
     * @return
     */
    public String getCurrentTime() {
        // The format matches stringToDate, so history dates written here can be parsed back for
        // sorting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Caches the child views of a result row. It is stored in the row's tag so that recycled rows
     * skip findViewById.
     */
    public class ViewHolder {
        public TextView txtcontent = null;
        public ImageView imgclock;
        public ImageView imgdel = null;
        public View viewHeight = null;
        public LinearLayout relall = null;
    }

    /**
     * 数组适配器
     */
    public class BrandAdapter extends BaseAdapter {

        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.fragment_search_listview_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.txtcontent = (TextView) convertView.findViewById(R.id.txtcontent);
                mViewHolder.relall = (LinearLayout) convertView.findViewById(R.id.relall);
                mViewHolder.imgclock = (ImageView) convertView.findViewById(R.id.imgclock);
                mViewHolder.imgdel = (ImageView) convertView.findViewById(R.id.imgdel);
                mViewHolder.viewHeight = convertView.findViewById(R.id.viewHeight);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Result rows reuse the history row layout, with the clock, delete icon and bottom
            // spacer hidden.
            mViewHolder.imgclock.setVisibility(View.GONE);
            mViewHolder.imgdel.setVisibility(View.GONE);
            mViewHolder.viewHeight.setVisibility(View.GONE);
            mViewHolder.txtcontent.setText(mArrayList.get(position).getUsername());
            // The cast requires txtcontent's parent in the layout to be a RelativeLayout. The 15
            // dp left margin makes up for the hidden clock icon.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.txtcontent.getLayoutParams();
            params.setMargins(CommUtils.dp2px(mContext, 15), 0, 0, 0);
            mViewHolder.txtcontent.setLayoutParams(params);

            mViewHolder.relall.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void OnSingleClick(View v) {
                    // A search result pick is recorded in history, through type "1".
                    goTo(null, mArrayList.get(position), "1");
                }
            });
            return convertView;
        }
    }

    /**
     * 显示搜索结果
     */
    private void show() {
        mListView.setVisibility(View.VISIBLE);
        mLindata.setVisibility(View.GONE);
        mRelnodata.setVisibility(View.GONE);
    }

    /**
     * 隐藏
     */
    private void hide() {
        mListView.setVisibility(View.GONE);
        mLindata.setVisibility(View.GONE);
        mRelnodata.setVisibility(View.VISIBLE);
    }


    /**
     * 按输入的关键字查询客户列表
     */
    private void getData() {
        // The trimmed text is captured here so that the reply can be matched against whatever the
        // field holds when it arrives.
        final String keywords = editsearch.getText().toString().trim();
        // Raises the progress count. onFinished lowers it again, so the two stay paired for every
        // request.
        progressLayoutView.increaseProgressRef();
        RequestHelper.customerList(this, keywords, null, 0, 18, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A reply for a keyword that has since been changed is dropped.
                if (!keywords.equals(editsearch.getText().toString().trim())) {
                    return;
                }
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(response);
                    // findValue returns the first field with this name found anywhere in the tree.
                    // A "code" of 0 means success, and any other value shows the server's
                    // "message" text and keeps the current panels.
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("list");
                        List<Customer> list = om.readValue(itemsJn.toString(), new TypeReference<List<Customer>>() {
                        });
                        if (list != null) {
                            mArrayList.clear();
                            mArrayList.addAll(list);
                            // Setting the adapter again refreshes the list for the new contents of
                            // mArrayList.
                            mListView.setAdapter(mBrandAdapter);
                        }
                        if (mArrayList != null && mArrayList.size() > 0) {

                            // Rounding is applied to the same Customer objects the adapter reads,
                            // so rows display the truncated values.
                            for (int k = 0; k < mArrayList.size(); k++) {
                                double xiaofei = mArrayList.get(k).getXiaofei();
                                if (xiaofei > 0) {
                                    // Keeps one digit after the point, e.g. 12.345 gives 12.3.
                                    // Only positive values are touched.
                                    xiaofei = BigDecimal.valueOf(xiaofei).setScale(1, RoundingMode.DOWN).doubleValue();
                                    mArrayList.get(k).setXiaofei(xiaofei);
                                }
                            }

                            show();
                        } else {
                            hide();
                        }

                    } else {
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed shows the no-data panel.
                    hide();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommUtils.makeToast(mContext, "网络链接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressLayoutView.decreaseProgressRef();
            }
        });
    }

    /**
     * 跳到用户界面
     *
     * @param userName
     */
    public void goTo(String userName, Customer customer, String type) {
        // The keyboard is hidden first, because every branch below either finishes the activity or
        // shows a toast.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0);

        // Only type "1" (search results and the search key) updates history. Taps on history rows
        // pass "", so their stored dates stay unchanged.
        if ("1".equals(type)) {
            //更新历史搜索
            updateHistoryJson(customer, mContext);
        }

        // The customer page gets both the Customer and the typed userName. Either can be null,
        // depending on whether the pick came from a row or from the search key.
        if (CustomerActivity.CURRENT_PAGE.equals(WHICH_PAGE)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(CustomerActivity.RESULT_CUSTOMER, customer);
            bundle.putSerializable("userName", userName);
            intent.putExtras(bundle);

            this.setResult(RESULT_OK, intent);
            this.finish();
        } else if (OrderCustomerActivity.CURRENT_PAGE.equals(WHICH_PAGE)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer", customer);
            intent.putExtras(bundle);

            this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            CommUtils.makeToast(mContext, "页面打开出错!");
        }
    }

    /**
     * 搜索历史记录适配器
     */
    private class SearchHistoryListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<Customer> ls;

        public SearchHistoryListViewAdapter(Context context, List<Customer> list) {
            mContext = context;
            ls = list;
        }

        @Override
        public int getCount() {
            return ls.size();
        }

        @Override
        public Object getItem(int position) {
            return ls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolders viewHolder = null;

            if (view == null) {
                viewHolder = new ViewHolders();

                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_search_listview_item, null);

                viewHolder.txtcontent = (TextView) view.findViewById(R.id.txtcontent);
                viewHolder.relall = (LinearLayout) view.findViewById(R.id.relall);
                viewHolder.imgdel = (ImageView) view.findViewById(R.id.imgdel);
                viewHolder.viewHeight = view.findViewById(R.id.viewHeight);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolders) view.getTag();
            }

            // Row positions index ls, the same list clearData removes from, so a delete icon's
            // position matches the row it sits on.
            viewHolder.txtcontent.setText(ls.get(position).getUsername().trim());

            viewHolder.relall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goTo(null, ls.get(position), "");
                }
            });

            viewHolder.imgdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearData(position);
                }
            });

            // The bottom spacer is shown only under the last row. It is set on every bind because
            // rows are recycled.
            if (position == ls.size() - 1) {
                viewHolder.viewHeight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewHeight.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Row view cache for history rows. It is the same as ViewHolder without the clock icon.
         */
        final class ViewHolders {
            TextView txtcontent;
            ImageView imgdel;
            LinearLayout relall;
            View viewHeight;
        }
    }
}
