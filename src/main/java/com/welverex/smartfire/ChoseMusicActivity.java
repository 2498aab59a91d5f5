/*
 * Shows a fixed list of four ring names. Tapping a row plays that ring through PlayManage and
 * saves its name in LocalData under the key passed in the launching intent's "Message" bundle.
 * onCreate reads that key, finds the list view and then calls initAdapter, which fills listData
 * and wires the adapter and listeners. onPause stops playback.
 */
package com.welverex.smartfire;

import DataManage.LocalData;

import Util.Pubfunction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseMusicActivity extends AppCompatActivity implements AbsListView.OnScrollListener{
    MyAdapter listItemAdapter;
    private  ListView listview;
    ArrayList<HashMap<String, Object>> listData;
    private String audioKey;
    private int[] rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_music);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // The launching intent is expected to carry a bundle under "Message", since bb is used
        // without a check. audioKey falls back to "Signal" only when that bundle has no "audioKey"
        // entry.
        Bundle bb = this.getIntent().getBundleExtra("Message");
        audioKey = bb.getString("audioKey", "Signal");
        Log.i("audioKey",audioKey);

        // listview has to be assigned before initAdapter runs, because initAdapter sets its
        // adapter and listeners.
        listview= (ListView)findViewById(R.id.listView);

        //生成适配器的Item和动态数组对应的元素
        initAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and returns true, device_disconnect is consumed with no action,
        // and any other item goes to the superclass.
        switch (item.getItemId()) {
            // 此处的ID必须是 android.R.id.home，否则无法关闭当前窗口回到主页。
            case android.R.id.home:
                finish();
                break;
            case R.id.device_disconnect:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds one map per name, so index 0 becomes {"MusicName": "Apex"} and index 3 becomes
     * {"MusicName": "Waves"}.
     */
    private void initAdapter() {
        String[] musicNames = new String[]{"Apex", "Presto", "Signal", "Waves"};
        String mystringList[] = {"MusicName"};
        listData = new ArrayList<>();
        for (int i = 0; i < musicNames.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("MusicName", musicNames[i]);
            listData.add(map);
        }
        Log.d("aa", "22");
        // rid gets one view id per key in mystringList, found by name in Pubfunction.package_name.
        // getIdentifier gives 0 when no such id exists. SimpleAdapter then binds from[i] to to[i].
        rid = new int[mystringList.length];
        for (int i = 0; i < mystringList.length; i++) {
            int resId = getResources().getIdentifier(mystringList[i], "id",
                    Pubfunction.package_name);
            rid[i] = resId;
            Log.d("aa", "3332");
        }
        Log.i("rid", Arrays.toString(rid));
        listview.setItemsCanFocus(false);
        listItemAdapter = new MyAdapter(this,
                listData,// 数据源
                R.layout.activity_chosemusic_item,// ListItem的XML实现
                mystringList,
                rid
        );
        listview.setAdapter(listItemAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // SimpleAdapter hands back the same map stored in listData, so the cast to HashMap
                // holds.
                HashMap<String, Object> item = (HashMap<String, Object>) listview.getItemAtPosition(position);
                final String strMusicName = (String) item.get("MusicName");
                Log.d("MusicName",strMusicName);
                PlayManage.getInstance();
                PlayManage.playRing(ChoseMusicActivity.this, strMusicName);
                // The name is written on every tap, so the last row tapped replaces any earlier
                // choice.
                LocalData.getInstance().saveString(audioKey, strMusicName);
            }
        });
        listview.setOnScrollListener(this);
    }
    /**
     * Renders rows just as SimpleAdapter does and adds a log of each row's name, read from the
     * outer listData that backs it.
     */
    public class MyAdapter extends SimpleAdapter {

        public MyAdapter(Context context,
                         List<? extends Map<String, ?>> data, int resource,
                         String[] from, int[] to) {
            super(context, data, resource, from, to);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            Log.i("imagename", "" + listData.get(position).get("MusicName"));
            return v;
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The count is fetched and discarded, so a scroll state change leaves the list unchanged.
        listItemAdapter.getCount();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps a ring started on this screen from sounding once the screen leaves
        // the foreground.
        PlayManage.getInstance();
        PlayManage.stopAlarm();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
