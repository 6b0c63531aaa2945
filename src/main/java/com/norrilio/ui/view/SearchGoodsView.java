/*
 * Shows a grid of goods-name suggestions for a search field and fills it from the server as the
 * user types. setData attaches the field, and doAfterTextChanged waits 500 ms through mHandler
 * before startSearchGoods calls Api.searchGoods with the cached store id and business type. A
 * successful, non-empty reply fills the grid and shows the layout if the field still holds text.
 * Failed replies, empty replies and empty or repeated text hide it. Picking a suggestion writes it
 * into the field, records it in mLastText and hides the grid.
 */
package com.norrilio.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringListRsp;
import com.norrilio.ui.adapter.SearchGoodsGridAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索商品
 */
public class SearchGoodsView extends BaseHolder {

    @ViewId(R.id.mSearchGoodsLayout)
    private View mSearchGoodsLayout;

    @ViewId(R.id.mSearchGoodsGridView)
    private GridView mSearchGoodsGridView;

    @ViewId(R.id.mSearchGoodsCloseButton)
    private View mSearchGoodsCloseButton;


    /**
     * Text last chosen or set from outside. A change to exactly this text hides the grid instead
     * of searching, so writing a picked suggestion into the field does not start a new search.
     */
    private String mLastText;
    /**
     * Field that picked suggestions are written into; it is null until setData is called, and each
     * use checks for null.
     */
    private EditText mSearchEditText;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds this
     * view; it runs the deferred search for the text carried in msg.obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            final String text = (String) msg.obj;
            startSearchGoods(text);
        }
    };

    private SearchGoodsGridAdapter mSearchGoodsGridAdapter = new SearchGoodsGridAdapter(mContext,new ArrayList<String>() );



    public SearchGoodsView(View rootView) {
        super(rootView);

        // setup the grid view for searching goods
        mSearchGoodsGridView.setAdapter(mSearchGoodsGridAdapter);
        mSearchGoodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // mLastText is set before setText, so if a watcher reports the change,
                // doAfterTextChanged sees equal text and hides the grid rather than searching
                // again.
                mLastText = mSearchGoodsGridAdapter.getItem(position);
                if (mSearchEditText != null) {

                    mSearchEditText.setText(mLastText);
                }
                showSearchGoodsLayout(false);
            }
        });
        mSearchGoodsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSearchGoodsLayout(false);
            }
        });
    }

    public void setY(float yValue) {
        LogUtils.d("y=" +yValue);
       mSearchGoodsLayout.setY(yValue);

    }

    /**
     * Height of the suggestion layout as last laid out; Android reports 0 before the first layout
     * pass.
     */
    public int getHeight() {
        return mSearchGoodsLayout.getHeight();
    }

    /**
     * Setup the edit text
     *
     * @param editText the edit text
     */
    public void setData(EditText editText) {

        setData(editText, true);
    }

    /**
     * Setup the edit text
     *
     * @param editText the edit text
     * @param addTextWatcher add text watcher or not
     */
    public void setData(EditText editText, boolean addTextWatcher) {

        mSearchEditText = editText;
        // A null field is stored as well, which makes the later null checks in the item-click and
        // reply paths skip their work.
        if (mSearchEditText != null && addTextWatcher) {

            setTextWatcher(editText);
        }
    }

    public void setLastText(String text) {

        mLastText = text;
    }

    /**
     * set the visibility of the search goods layout
     *
     * @param isShow
     */
    public void showSearchGoodsLayout(boolean isShow) {

        mSearchGoodsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doAfterTextChanged(EditText editText, String text) {
        // Empty text or a repeat of mLastText hides the grid. Otherwise any pending search is
        // dropped and a new one is queued for 500 ms, so typing "a", "ab", "abc" within that
        // window sends one request, for "abc".
        if (CheckUtils.isEmpty(text) || CheckUtils.isEquals(mLastText, text)) {

            showSearchGoodsLayout(false);
        } else {

            mHandler.removeMessages(0);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(0, text), 500);
        }
    }

    /**
     * 根据关键词搜索商品
     *
     * @param keyword
     */
    public void startSearchGoods(String keyword) {


        // The request is asynchronous, so the reply may arrive after the user has changed or
        // cleared the field.
        Api.searchGoods(StoreCache.getStoreId(), StoreCache.getBusinessType(), keyword,
                new OnApiCallback<StringListRsp>() {
                    @Override
                    public void onSuccess(StringListRsp data) {

                        if (!ResultHelper.isSuccess(data)) { // Result failed

                            showSearchGoodsLayout(false);
                            return;
                        }

                        if (CheckUtils.isEmpty(data.data)) { // No data

                            showSearchGoodsLayout(false);
                            return;
                        }

                        // The field is read again when the reply arrives, so a reply that lands
                        // after the field was cleared does not reopen the grid.
                        if (mSearchEditText != null
                                && !CheckUtils.isEmpty(mSearchEditText
                                .getText().toString())) { // The edit text is not empty

                            showSearchGoodsLayout(true);
                            notifySearchGoodsAdapter(data.data);
                        }
                    }

                    @Override
                    public void onFailed(MException exp) {

                        showSearchGoodsLayout(false);
                    }
                });
    }


    private void notifySearchGoodsAdapter(List<String> searchGoodsNameList) {

        // The grid's items are replaced, not appended; a null or empty list leaves it empty.
        mSearchGoodsGridAdapter.clear();
        if (!CheckUtils.isEmpty(searchGoodsNameList)) {

            mSearchGoodsGridAdapter.addAll(searchGoodsNameList);
        }
    }
}
