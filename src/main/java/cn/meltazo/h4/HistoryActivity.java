/*
 * Shows the device's history records in a pull-to-refresh list and fetches them page by page over
 * the shared TCP connection. onCreate registers this activity's handler as TCPClient.handler and
 * asks for records starting at "001". Each pull gesture starts a GetDataTask that sends the next
 * request. Replies come back as strings to the handler. It parses history pages into ObjHistory
 * objects, and either replaces or extends listHistory depending on isPullDown. MyAdapter draws
 * rows straight from the listHistory field. The handler also reacts to alarm pushes, tip replies
 * and replies that end the session.
 */
package cn.meltazo.h4;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjHistory;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;

import com.meltazo.pulltorefresh.library.PullToRefreshBase;
import com.meltazo.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    private MyAdapter myAdapter;
    private List<ObjHistory> listHistory = new ArrayList<ObjHistory>();
    private TextView titleTextTitle;
    private TextView titleTextSave;
    private ImageView titleImageBack;
    private PullToRefreshListView pull_refresh_list;
    /**
     * Set by the most recent gesture and only read when a reply arrives, so if two requests are in
     * flight, both replies are handled the way the last gesture chose.
     */
    private boolean isPullDown = true;// 下拉刷新时替换列表，上拉加载时追加
    /**
     * Set by GetDataTask just before it sends. The first CGS02 reply of any kind clears it and
     * closes the pull indicator. The request from onCreate never sets it.
     */
    private boolean isRefreshing = false;// 是否正在等待刷新结果
    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field is
     * initialised on the main thread, so list and adapter changes made here happen on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            // The first five characters select the frame family. A reply shorter than five
            // characters makes substring throw.
            String str = data.substring(0, 5);
            if ("CGS02".equals(str)) {
                if(isRefreshing){
                    isRefreshing = false;
                    pull_refresh_list.onRefreshComplete();
                }
                MeltazoDialog.showUploading.close();
                // Only title "10" replies carry history. ca_10Zhuanfa puts the forwarded payload
                // in resultLS and, when the check fails, a message in resultCA.
                if ("10".equals(CAccept.getTitle(data))) {
                    ObjResult resultLS = new ObjResult();
                    ObjResult resultCA = new ObjResult();
                    boolean isYanzhengTongguo = CAccept.ca_10Zhuanfa(data, resultLS, resultCA);
                    if (isYanzhengTongguo) {
                        // A payload whose first two characters are "22" is a history page.
                        // DAccept.da_22 fills listTemp, which starts empty for each reply.
                        if ("22".equals(resultLS.getResultMa().substring(0, 2))) {
                            List<ObjHistory> listTemp = new ArrayList<ObjHistory>();
                            DAccept.da_22(resultLS.getResultMa(), listTemp);
                            // A pull-down swaps the field to the new list. The adapter reads the
                            // field on every call, so notifyDataSetChanged shows the new list.
                            if(isPullDown){
                                listHistory.clear();
                                listHistory = listTemp;
                            } else {
                                // A pull-up appends the page in order after the rows already
                                // shown.
                                for(int i=0;i<listTemp.size();i++){
                                    listHistory.add(listTemp.get(i));
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    } else {
                        MeltazoDialog.showMessageDialog(resultCA.getResultMa());
                    }
                }

                // This check is not chained to the "10" block, so it runs for every CGS02 reply.
                // Fixed offsets: characters 7–8 are the index, 9–10 its type, 11–12 the alarm
                // type, and 13–26 a 14-character time string.
                if("53".equals(CAccept.getTitle(data))){

                    String xuhao = data.substring(7, 9);
                    String xuhaoLeixing = data.substring(9, 11);
                    String alarmType = data.substring(11, 13);
                    String baojingShijian = data.substring(13, 27);
                    String baojingName = GF.getBaojingName(xuhao, xuhaoLeixing, alarmType);
                    baojingName += "\n\n" + GF.getBaojingTime(baojingShijian);
                    MeltazoDialog.showDialogAlarm(baojingName);
                } else if("55".equals(CAccept.getTitle(data))){
                    ObjResult result = new ObjResult();
                    // When getTips0506 succeeds, the progress dialog is shown again and a ds_27
                    // request is forwarded. On failure the message is shown and handling stops.
                    boolean isTongzhijiechuchenggong = GF.getTips0506(data, result);
                    if(isTongzhijiechuchenggong){
                        MeltazoDialog.showUploading.show();
                        TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
                    } else {
                        MeltazoDialog.showUploading.close();
                        MeltazoDialog.showMessageDialog(result.getResultMa());
                        return;
                    }
                }else if ("CGS0251".equals(data)) {
                    Intent intent = new Intent(HistoryActivity.this,
                            LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("LoginActivity", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if ("CGS0252".equals(data)) {
                    MeltazoDialog.showUploading.close();
                    MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
                } else if (data.indexOf("CGS0254")>=0) {
                    MeltazoDialog.showUploading.close();
                    MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Both are shared statics. TCPClient.handler decides which screen receives replies, so it
        // must be set before the first send below.
        GC.context = this;
        TCPClient.handler = handler;
        findViews();
        listener();
        initIndicator();
        myAdapter = new MyAdapter(this);
        pull_refresh_list.setAdapter(myAdapter);
        MeltazoDialog.showUploading.show();
        // The first page always starts at "001", the three-digit form that getSan produces for 1.
        TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_22("001")));
    }

    private void findViews() {
        titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
        titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        titleTextTitle.setText(R.string.lishijilu);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        titleTextSave.setVisibility(View.INVISIBLE);
        // Get the ListView and wired the listener
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Set a listener to be invoked when the list should be refreshed.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                isPullDown = true;
                // The list is emptied first, so size()+1 is 1 and the request starts again at
                // "001".
                listHistory.clear();
                myAdapter.notifyDataSetChanged();
                new GetDataTask(1, listHistory, listHistory.size() + 1).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                isPullDown = false;
                // The next page starts one past the current end. For example, with 25 rows shown
                // the request starts at "026".
                new GetDataTask(1, listHistory, listHistory.size() + 1).execute();
            }
        });
    }

    private void listener() {
        titleImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryActivity.this, KuangJiaActivity.class);
                // Sets the static num to 4 before starting KuangJiaActivity, the same as the back
                // key does.
                KuangJiaActivity.num = 4;
                startActivity(intent);
                finish();
            }
        });
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initIndicator() {
        pull_refresh_list.getLoadingLayoutProxy(true, false);
        pull_refresh_list.getLoadingLayoutProxy(false, true);
    }

    /**
     * The constructor keeps only nextXuhao. doInBackground builds the start index and sends the
     * request off the UI thread. onPostExecute does nothing.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        private int xuhao;

        public GetDataTask(int pageNo, List<ObjHistory> listHistoryCopy, int nextXuhao) {
            xuhao = nextXuhao;
        }

        @Override
        protected String doInBackground(Void... params) {
            // 请求从当前列表末尾之后的记录

            String startXuhao = "";
            // Callers always pass size()+1, which is at least 1, so the else branch runs. It
            // recomputes the index from listHistory as it is when the task runs.
            if (xuhao == 0) {
                startXuhao = getSan(1);
            } else {
                startXuhao = getSan(listHistory.size() + 1);
            }
            isRefreshing = true;
            TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_22(startXuhao)));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Every method reads the listHistory field rather than a captured reference, so the
            // reassignment in the handler is picked up.
            return listHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return listHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_history_item, null);
                holder.historyItemTextName = (TextView) convertView.findViewById(R.id.historyItemTextName);
                holder.historyItemImageState = (ImageView) convertView.findViewById(R.id.historyItemImageState);
                holder.historyItemTextTime = (TextView) convertView.findViewById(R.id.historyItemTextTime);
                // 把ViewHolder对象与View绑定
                convertView.setTag(holder);
            } else {
                // 当不为第一次显示该View对象时，取出ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }

            // Record type "10" is a system mode change, shown with the normal icon and a mode
            // label. Type "11" is an alarm, shown with the alarm icon.
            if (listHistory.get(position).getJiluType().equals("10")) {
                holder.historyItemImageState.setBackgroundResource(R.drawable.icon_normal);
                holder.historyItemTextName.setText(getXitongModeString(listHistory.get(position).getXitongMode()));
            } else if (listHistory.get(position).getJiluType().equals("11")) {
                holder.historyItemImageState.setBackgroundResource(R.drawable.icon_alarm);
                boolean isMingming = true;
                // The label comes from getBaojingNameHistory(index, alarmType). If the index
                // matches any entry in GC.listPeijianBendi, it is set inside the loop. isMingming
                // records that no match was found, in which case the same label is set below.
                for (int i = 0; i < GC.listPeijianBendi.size(); i++) {
                    if (GC.listPeijianBendi.get(i).getXuhao().equals(listHistory.get(position).getXuhao())) {
                        String baojingName = GF.getBaojingNameHistory(listHistory.get(position).getXuhao(),
                                listHistory.get(position).getAlarmType());
                        holder.historyItemTextName.setText(baojingName + "");
                        isMingming = false;
                    }
                }
                if (isMingming) {
                    String baojingName = GF.getBaojingNameHistory(listHistory.get(position).getXuhao(),
                            listHistory.get(position).getAlarmType());
                    System.out.println("----------->"+baojingName);
                    holder.historyItemTextName.setText(baojingName + "");
                }
            }
            holder.historyItemTextTime.setText(getTime(listHistory.get(position).getTime()));
            return convertView;
        }

    }

    private class ViewHolder {
        private TextView historyItemTextName;
        private TextView historyItemTextTime;
        private ImageView historyItemImageState;
    }

    /**
     * Maps "00", "01" and "02" to mode strings. Any other value, including null, yields an empty
     * string.
     */
    private String getXitongModeString(String s) {
        String temp = "";
        if ("00".equals(s)) {// 00：系统设防
            temp = getString(R.string.xitongshefang);
        } else if ("01".equals(s)) {// 01：系统撤防
            temp = getString(R.string.xitongchefang);
        } else if ("02".equals(s)) {// 02：系统在家
            temp = getString(R.string.xitongzaijia);
        }
        return temp;
    }

    /**
     * Expects at least 14 characters laid out as year(4) month(2) day(2) hour(2) minute(2)
     * second(2). It joins them as Y.M.D, two spaces, then h:m:s. Shorter input makes substring
     * throw.
     */
    private String getTime(String s) {
        String year = s.substring(0, 4);
        String month = s.substring(4, 6);
        String day = s.substring(6, 8);
        String hour = s.substring(8, 10);
        String min = s.substring(10, 12);
        String miao = s.substring(12, 14);
        return year + "." + month + "." + day + "  " + hour + ":" + min + ":" + miao;
    }

    /**
     * Left-pads to three characters. For example, 7 becomes "007", 42 becomes "042", and 1234 is
     * returned as "1234".
     */
    private String getSan(int shuzi) {
        String str = ""+shuzi;
        if(str.length()==1){
            return "00"+shuzi;
        } else if(str.length()==2){
            return "0"+shuzi;
        } else {
            return ""+shuzi;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to KuangJiaActivity with num 4 and finishes this screen. Returning true stops
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(HistoryActivity.this, KuangJiaActivity.class);
            KuangJiaActivity.num = 4;
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
