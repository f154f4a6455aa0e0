/*
 * Shows the alarm host's accessories in a pull-to-refresh grid and lets the user switch the host's
 * arm/disarm mode through a three-button bar. Each pull-to-refresh disables the bar, sends a
 * status query through TCPClient and starts a 15-second timer. The reply arrives as a String in
 * the fragment's Handler, which TCPClient.handler points at while the fragment is visible. The
 * Handler cancels the timer, rebuilds listPeijian from the parsed ObjAlarmState, syncs locally
 * stored photos and moves the bar's indicator to the reported mode. If no CGS02 reply arrives
 * first, the timer re-enables the bar and shows a timeout message.
 */
package cn.meltazo.h4.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.FittingSettingActivity;
import cn.meltazo.h4.KuangJiaActivity;
import cn.meltazo.h4.LoginActivity;
import cn.meltazo.h4.entity.ObjAlarm;
import cn.meltazo.h4.entity.ObjAlarmState;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjTips;
import cn.meltazo.h4.entity.ObjTipsZhuji;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.local.HeadPhoto;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.FormatTools;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.util.GFSharedPreferences;
import cn.meltazo.h4.view.LinearThree;
import cn.meltazo.h4.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class BaojingFragment extends Fragment {
    // 报警
    private LinearThree baojingLinear;
    private PullToRefreshGridView baojingGridview;
    private LinearLayout head;

    /**
     * Backing list for the grid adapter. It stays empty until a status reply arrives and is then
     * replaced by AlarmState's list, so the adapter's getCount is 0 before the first reply.
     */
    private List<ObjAlarm> listPeijian = new ArrayList<ObjAlarm>();
    private MyAlarmAdapter myAdapter;
    private int width;

    // 保存主机模式的按钮初始位置
    private int whichIsDefault = 4;

    /**
     * Read on the main thread by the timer's onPostExecute and written by the Handler; only
     * whichever of the two runs first acts on the refresh.
     */
    private boolean waitingForReply = true;
    // 记录最后选择的撤/设防模式
    private int shechefang = 0;

    /**
     * The timeout task of the latest refresh. Each refresh overwrites it, and it is cancelled when
     * a CGS02 reply arrives or the fragment is hidden.
     */
    AsyncTask<Void, Void, Void> thread = null;

    /**
     * Shared parse target for da_01 and da_20. The adapter reads pairing state from this object's
     * list while reading all other fields from listPeijian, which is kept as the same list after
     * each reply.
     */
    ObjAlarmState AlarmState = new ObjAlarmState();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_baojing, container, false);
        // Replies are delivered only to the Handler that TCPClient.handler currently names, so
        // this fragment has to register itself before any request is sent.
        TCPClient.handler = handler;
        ObjUser objUser = new ObjUser();
        GFSharedPreferences.getUser(objUser);
        GC.name = objUser.getName();

        width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        baojingLinear = (LinearThree) view.findViewById(R.id.baojingLinear);
        baojingGridview = (PullToRefreshGridView) view
                .findViewById(R.id.baojingGridview);
        head = (LinearLayout) view.findViewById(R.id.baojinghead);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        // The grid's view is attached to the header layout with a weight of 17 under a
        // MATCH_PARENT/WRAP_CONTENT layout.
        head.addView(baojingGridview.getView(), params);
        myAdapter = new MyAlarmAdapter(getActivity());
        baojingGridview.setAdapter(myAdapter);

        listener();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the fragment takes back TCPClient.handler and GC.context, which
        // another screen may have replaced, and then triggers a fresh status query.
        if (hidden == false) {
            GC.context = getActivity();
            TCPClient.handler = handler;
            baojingGridview.startOnRefresh();
        } else {
            if (thread != null) {
                // cancel(true) interrupts the 15-second sleep, and a cancelled AsyncTask skips
                // onPostExecute, so no timeout dialog appears while the fragment is hidden.
                thread.cancel(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 监听方法
    private void listener() {
        // Button index and the mode code sent are not in the same order. Index 1 sends "2" and
        // index 2 sends "1", and choosewhich applies the reverse mapping when a reply reports the
        // mode.
        baojingLinear.setOnImageListener(new LinearThree.OnImageListener() {
            @Override
            public void onIndicate(View v, int which) {
                // Each case shows the uploading dialog before sending. The dialog is closed by the
                // Handler when the "09" reply or an error reply comes back.
                switch (which) {
                    case 0:
                        // 撤防
                        MeltazoDialog.showUploading.show();
                        TCPClient.getSend(CSend
                                .cs_10forwardData(DSend.ds_09("0")));
                        shechefang = 0;
                        break;
                    case 1:
                        // 留守
                        MeltazoDialog.showUploading.show();
                        TCPClient.getSend(CSend
                                .cs_10forwardData(DSend.ds_09("2")));
                        shechefang = 2;
                        break;
                    case 2:
                        // 外出
                        MeltazoDialog.showUploading.show();
                        TCPClient.getSend(CSend
                                .cs_10forwardData(DSend.ds_09("1")));
                        shechefang = 1;
                        break;
                }
            }
        });
        baojingGridview
                .setonRefreshListener(new PullToRefreshGridView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 不可点击
                        baojingLinear.setClickable(false);
                        baojingLinear.setEnabled(false);
                        // The bar is fully disabled here so that no mode change can be sent while
                        // a status query is outstanding. Both the reply path and the timeout path
                        // undo all three calls.
                        baojingLinear.setUnable(false);

                        // waitingForReply marks a refresh still waiting for its reply. In this class GC.yao
                        // is cleared only by the timeout.
                        waitingForReply = true;
                        GC.yao = true;

                        TCPClient.getSend(CSend.cs_10forwardData(DSend
                                .ds_20()));

                        // 运行计时器 15s
                        thread = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    // If the sleep is interrupted by cancel(true), the exception
                                    // is printed and the method returns early. The task still ends
                                    // as cancelled, so onPostExecute is skipped.
                                    Thread.sleep(15000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            protected void onPostExecute(Void result) {
                                if (waitingForReply) {
                                    waitingForReply = false;

                                    // 可点
                                    baojingLinear.setEnabled(true);
                                    baojingLinear.setClickable(true);
                                    baojingLinear.setUnable(true);

                                    // After a timeout the mode is unknown, so the indicator falls
                                    // back to 4, the same value choosewhich gives for an
                                    // unrecognised mode.
                                    whichIsDefault = 4;
                                    baojingLinear
                                            .setIndicator(whichIsDefault);

                                    baojingGridview.onRefreshComplete();// 刷新完毕

                                    GC.yao = false;

                                    MeltazoDialog.showMessageDialog(R.string.wangluochaoshi);
                                }
                            }
                        };
                        thread.execute();
                    }
                });

        baojingGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // KuangJiaActivity.num is reset before the settings screen opens. This fragment's
                // host activity is then finished, so returning from FittingSettingActivity does
                // not come back to this instance.
                KuangJiaActivity.num = 0;

                Intent data = new Intent(getActivity(),
                        FittingSettingActivity.class);
                Bundle bundle = new Bundle();
                // The clicked ObjAlarm goes to FittingSettingActivity as a Serializable extra
                // under the key "alarm". The position indexes listPeijian directly, which matches
                // the adapter's rows.
                bundle.putSerializable("alarm", listPeijian.get(position));
                data.putExtras(bundle);
                startActivity(data);
                getActivity().finish();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a String. The value "true" is an internal request to refresh, posted
            // after a successful mode change. Any other value must be at least five characters
            // long, because its first five characters are taken next.
            if ("true".equals((String) msg.obj)) {
                // 刷新GridView
                baojingGridview.startOnRefresh();
            } else {
                String message = (String) msg.obj;
                // 判断报文开头
                String start = message.substring(0, 5);
                // Only network replies begin with CGS02. The internal markers "123456789" and
                // "987654321" begin with "12345" and "98765", so they fall through to their own
                // branches further down.
                if ("CGS02".equals(start)) {
                    // Clearing waitingForReply makes the pending timer's onPostExecute skip its timeout
                    // handling, so any CGS02 reply counts as the answer to the refresh in
                    // progress.
                    waitingForReply = false;
                    if (thread != null) {
                        thread.cancel(true);
                    }
                    // 可点击可用
                    baojingLinear.setEnabled(true);
                    baojingLinear.setClickable(true);
                    baojingLinear.setUnable(true);
                    baojingGridview.onRefreshComplete();// 刷新完毕
                    // For a title "10" reply, ca_10Zhuanfa fills objResult on success and result
                    // on failure, and the failure branch shows result's text. On success, the
                    // first two characters of the payload select the sub-handler.
                    if ("10".equals(CAccept.getTitle(message))) {
                        ObjResult objResult = new ObjResult();
                        ObjResult result = new ObjResult();
                        if (CAccept.ca_10Zhuanfa(message, objResult, result)) {
                            // For example, a payload starting with "20" selects the mode-and-zone
                            // refresh branch. A sub-code that none of the branches handle falls
                            // through to the title checks below.
                            String ss = objResult.getResultMa().substring(0, 2);
                            if ("01".equals(ss)) {
                                MeltazoDialog.showUploading.close();
                                // 报警情况;
                                DAccept.da_01(objResult.getResultMa(), AlarmState);
                                // From here on, listPeijian and AlarmState's list are the same
                                // object, which is what lets the adapter mix the two when building
                                // a row.
                                listPeijian = AlarmState.getListAlarm();
                                // 获取已有的 本地元素， 如果本地已存在，自然下面的就不会执行
                                List<HeadPhoto> listAlarm = PhotoTools
                                        .getAlarm();
                                // Keeps local photos in step with the host. A stored HeadPhoto
                                // whose xuhao matches no accessory in the new list has its picture
                                // deleted. This is a nested scan costing local count times
                                // accessory count.
                                for (int i = 0; i < listAlarm.size(); i++) {
                                    boolean b = true;
                                    for (int j = 0; j < listPeijian.size(); j++) {
                                        // 编号不同，说明已经删除了。
                                        if (listAlarm.get(i).getXuhao()
                                                .equals(listPeijian.get(j)
                                                        .getXuhao())) {
                                            b = false;
                                            break;
                                        }
                                    }
                                    // 删除本地的图片
                                    if (b) {
                                        PhotoTools.getDeletePic(listAlarm
                                                .get(i));
                                    }
                                }

                                // Each accessory gets the HeadPhoto stored for its xuhao and type.
                                // The adapter later uses its name and photo, or fills in a default
                                // name if the name is null.
                                for (int i = 0; i < listPeijian.size(); i++) {
                                    listPeijian.get(i).setHeadPhoto(
                                            PhotoTools.getPic(
                                                    listPeijian.get(i)
                                                            .getXuhao(),
                                                    listPeijian.get(i)
                                                            .getType()));
                                }

                                // The reported host mode is mapped back to a button index. For
                                // example, mode "1" maps to index 2, the button that sends "1".
                                whichIsDefault = choosewhich(AlarmState
                                        .getZhujiMode());
                                baojingLinear.setIndicator(whichIsDefault);

                                // Cleared before the grid is invalidated, because getView adds
                                // each unnamed accessory to this list as it gives it a default
                                // name. The list is then rebuilt from the new data.
                                GC.listPeijianBendi.clear();

                                myAdapter.notifyDataSetInvalidated();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.obj = "123456789";
                                        BaojingFragment.this.handler
                                                .sendMessage(message);
                                    }
                                };
                                // 延时100毫秒，保存本地数据，以便更新上面内容
                                postDelayed(runnable, 100);
                                return;
                            } else if ("09".equals(ss)) {
                                // 底部设防撤防
                                MeltazoDialog.showUploading.close();
                                // If da_09 accepts the payload, a background thread sends "true"
                                // back to this Handler, which starts a refresh so the new mode is
                                // read back from the host. If it does not, the indicator drops to
                                // 4.
                                if (DAccept.da_09(objResult.getResultMa())) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.obj = "true";
                                            BaojingFragment.this.handler
                                                    .sendMessage(message);
                                        }
                                    }).start();
                                } else {
                                    whichIsDefault = 4;
                                    baojingLinear.setIndicator(whichIsDefault);
                                }
                                return;
                            } else if ("20".equals(ss)) {
                                // 刷新主机模式和防区
                                MeltazoDialog.showUploading.close();
                                // Same processing as the "01" branch, except for the marker posted
                                // afterwards. "987654321" makes the alarm dialogs also show each
                                // alarm's time.
                                DAccept.da_20(objResult.getResultMa(), AlarmState);
                                listPeijian = AlarmState.getListAlarm();
                                // 获取已有的 本地元素， 如果本地已存在，自然下面的就不会执行
                                List<HeadPhoto> listAlarm = PhotoTools
                                        .getAlarm();
                                for (int i = 0; i < listAlarm.size(); i++) {
                                    boolean b = true;
                                    for (int j = 0; j < listPeijian.size(); j++) {
                                        // 编号不同，说明已经删除了。
                                        if (listAlarm.get(i).getXuhao()
                                                .equals(listPeijian.get(j)
                                                        .getXuhao())) {
                                            b = false;
                                            break;
                                        }
                                    }
                                    // 删除本地的图片
                                    if (b) {
                                        PhotoTools.getDeletePic(listAlarm
                                                .get(i));
                                    }
                                }

                                for (int i = 0; i < listPeijian.size(); i++) {
                                    listPeijian.get(i).setHeadPhoto(
                                            PhotoTools.getPic(
                                                    listPeijian.get(i)
                                                            .getXuhao(),
                                                    listPeijian.get(i)
                                                            .getType()));
                                }

                                whichIsDefault = choosewhich(AlarmState
                                        .getZhujiMode());
                                baojingLinear.setIndicator(whichIsDefault);

                                GC.listPeijianBendi.clear();
                                myAdapter.notifyDataSetInvalidated();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.obj = "987654321";
                                        BaojingFragment.this.handler
                                                .sendMessage(message);
                                    }
                                };
                                // 延时100毫秒，保存本地数据，以便更新上面内容
                                postDelayed(runnable, 100);
                                return;
                            } else if ("27".equals(ss)) {
                                MeltazoDialog.showUploading.close();
                                ObjTips objTips = new ObjTips();
                                // The reply is parsed into an ObjTips and shown in a centred
                                // dialog. Sub-code "29" below is handled the same way with da_29.
                                DAccept.da_27(objResult.getResultMa(), objTips);
                                MeltazoDialog.showDialogCenter(getActivity(),
                                        GF.getTips(objTips));
                                return;
                            } else if ("28".equals(ss)) {
                                // 主机转发的报警信息
                                ObjTipsZhuji objTipsZhuji = new ObjTipsZhuji();
                                // Unlike the other sub-codes, this branch does not close the
                                // uploading dialog. It shows the parsed alarm name and time in a
                                // message dialog.
                                DAccept.da_28(objResult.getResultMa(), objTipsZhuji);
                                MeltazoDialog.showMessageDialog(GF
                                        .getBaojingName(objTipsZhuji.getType(),
                                                "", objTipsZhuji.getAlarmType())
                                        + "\n\n"
                                        + GF.getBaojingTime(objTipsZhuji
                                        .getTime()));
                                return;
                            } else if ("29".equals(ss)) {
                                MeltazoDialog.showUploading.close();
                                ObjTips objTips = new ObjTips();
                                DAccept.da_29(objResult.getResultMa(), objTips);
                                MeltazoDialog.showDialogCenter(getActivity(),
                                        GF.getTips(objTips));
                                return;
                            }
                        } else {
                            MeltazoDialog.showUploading.close();
                            MeltazoDialog.showMessageDialog(result.getResultMa());
                        }
                    }
                    // A title "53" message is read by fixed positions: characters 7–9, 9–11 and
                    // 11–13 go to getBaojingName and characters 13–27 go to getBaojingTime. The
                    // message must therefore be at least 27 characters long.
                    if ("53".equals(CAccept.getTitle(message))) {
                        MeltazoDialog.showUploading.close();
                        MeltazoDialog.showDialogAlarm(GF.getBaojingName(
                                message.substring(7, 9),
                                message.substring(9, 11),
                                message.substring(11, 13))
                                + "\n\n"
                                + GF.getBaojingTime(message.substring(13,
                                27)));
                        return;
                    }

                    if ("55".equals(CAccept.getTitle(message))) {
                        ObjResult result = new ObjResult();
                        // When getTips0506 succeeds, a ds_27 request is sent right away. Its reply
                        // comes back as sub-code "27" above and is shown as a tips dialog.
                        if (GF.getTips0506(message, result)) {
                            MeltazoDialog.showUploading.show();
                            TCPClient.getSend(CSend
                                    .cs_10forwardData(DSend.ds_27()));
                        } else {
                            MeltazoDialog.showUploading.close();
                            MeltazoDialog.showMessageDialog(result.getResultMa());
                        }
                        return;
                    }
                    // These last checks also run for title "10" replies whose sub-code was not
                    // handled. The first two compare the whole message; the third matches CGS0254
                    // anywhere in it.
                    if ("CGS0251".equals(message)) {
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        Bundle bundle = new Bundle();
                        // LoginActivity receives the extra "LoginActivity" = "1", and the current
                        // activity is finished so the user cannot go back to this screen.
                        bundle.putString("LoginActivity", "1");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else if ("CGS0252".equals(message)) {
                        MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
                    } else if ((message.indexOf("CGS0254")) >= 0) {
                        MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
                    }
                } else if ("123456789".equals(message)) {
                    // Shows one alarm dialog for each accessory whose isAlarm is exactly "1". For
                    // example, two such accessories open two dialogs in turn.
                    for (int i = 0; i < AlarmState.getListAlarm().size(); i++) {
                        if (AlarmState.getListAlarm().get(i).getIsAlarm()
                                .equals("1")) {
                            MeltazoDialog.showDialogAlarm(GF.getBaojingName(
                                    AlarmState.getListAlarm().get(i).getXuhao(),
                                    AlarmState.getListAlarm().get(i).getType(),
                                    AlarmState.getListAlarm().get(i)
                                            .getAlarmType()));
                        }
                    }
                } else if ("987654321".equals(message)) {
                    for (int i = 0; i < AlarmState.getListAlarm().size(); i++) {
                        if (AlarmState.getListAlarm().get(i).getIsAlarm()
                                .equals("1")) {
                            MeltazoDialog.showDialogAlarm(GF.getBaojingName(
                                    AlarmState.getListAlarm().get(i).getXuhao(),
                                    AlarmState.getListAlarm().get(i).getType(),
                                    AlarmState.getListAlarm().get(i)
                                            .getAlarmType())
                                    + "\n\n"
                                    + GF.getBaojingTime(AlarmState
                                    .getListAlarm().get(i)
                                    .getAlarmTime()));
                        }
                    }
                }
            }
        }
    };


    /**
     * Converts the host's mode code into a bar index, using the reverse of the listener's
     * index-to-code order: "0"→0, "1"→2, "2"→1. Null or any other value gives 4.
     */
    private int choosewhich(String zhujiMode) {
        if ("0".equals(zhujiMode)) {
            return 0;
        } else if ("1".equals(zhujiMode)) {
            return 2;
        } else if ("2".equals(zhujiMode)) {
            return 1;
        } else {
            return 4;
        }
    }

    // 适配器
    private class MyAlarmAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyAlarmAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return listPeijian.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ObjAlarm. The click listener reads the
            // object from listPeijian for this reason.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Usual view-holder reuse: the row layout is inflated and its children looked up only
            // once per recycled view, and later calls read them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.adapter_baojing_gridview1, null);
                viewHolder.adapterBaojingLinearda = (LinearLayout) convertView
                        .findViewById(R.id.adapterBaojingLinearda1);
                viewHolder.adapterBaojingLinearxiao = (LinearLayout) convertView
                        .findViewById(R.id.adapterBaojingLinearxiao1);
                viewHolder.adapterBaojingLinearying = (LinearLayout) convertView
                        .findViewById(R.id.adapterBaojingLinearying1);
                viewHolder.adapterBaojingText = (TextView) convertView
                        .findViewById(R.id.adapterBaojingText1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The pairing state comes from AlarmState's list, not listPeijian. This relies on the
            // two being the same list after every reply; otherwise position could run past
            // AlarmState's list.
            if (AlarmState.getListAlarm().get(position).getPeijianState()
                    .equals("0")) {// 0是未匹配,
                viewHolder.adapterBaojingLinearying.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adapterBaojingLinearying.setVisibility(View.GONE);
            }

            // A stored name takes priority. Without one, a default name is built from the type's
            // label and the 1-based position, for example type "01" at position 2 gives the
            // infrared label followed by " 3".
            if (listPeijian.get(position).getHeadPhoto().getName() != null) {
                viewHolder.adapterBaojingText.setText(listPeijian.get(position)
                        .getHeadPhoto().getName());
            } else {
                String text = null;
                if (listPeijian.get(position).getType().equals("00")) {
                    text = getString(R.string.mencitanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("01")) {
                    text = getString(R.string.hongwaitanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("02")) {
                    text = getString(R.string.jinjianniu) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("03")) {
                    text = getString(R.string.yangantanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("04")) {
                    text = getString(R.string.qigantanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("05")) {
                    text = getString(R.string.zhendongtanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("06")) {
                    text = getString(R.string.boliposuitanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("07")) {
                    text = getString(R.string.shuijintanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("08")) {
                    text = getString(R.string.zhuanfabaojingqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("09")) {
                    text = getString(R.string.hongwaiduishe) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("10")) {
                    text = getString(R.string.zhinengchazuo) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("11")) {
                    text = getString(R.string.zhinengchazuo) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else if (listPeijian.get(position).getType().equals("12")) {
                    text = getString(R.string.wuxianjinghao) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                }else if (listPeijian.get(position).getType().equals("30")) {
                    text = getString(R.string.mencitanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                }else if (listPeijian.get(position).getType().equals("31")) {
                    text = getString(R.string.hongwaitanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                }else if (listPeijian.get(position).getType().equals("32")) {
                    text = getString(R.string.ershisixiaoshitanceqi) + " "
                            + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                } else {
                    text = getString(R.string.peijian) + " " + (position + 1);
                    viewHolder.adapterBaojingText.setText(text);
                }
                // Writing the default name back means the next getView for this item takes the
                // stored-name branch. Each accessory is therefore added to GC.listPeijianBendi at
                // most once per loaded list.
                listPeijian.get(position).getHeadPhoto().setName(text);
                GC.listPeijianBendi.add(listPeijian.get(position));
            }

            // 这里需要把类型的图片设置上去
            String type = listPeijian.get(position).getType();
            // Picks a background icon by type. "32" and any unlisted type share the same icon.
            if ("00".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_pic1);
            } else if ("01".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_pic2);
            } else if ("11".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_pic3);
            } else if ("10".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_pic4);
            } else if ("30".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_11);
            } else if ("31".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_22);
            } else if ("32".equals(type)) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_24);
            } else {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundResource(R.drawable.icon_product_24);
            }

            // Stored photo bytes, when present, replace the type icon that was just set.
            if (listPeijian.get(position).getHeadPhoto().getPhoto() != null) {
                viewHolder.adapterBaojingLinearxiao
                        .setBackgroundDrawable(FormatTools.getInstance()
                                .Bytes2Drawable(
                                        listPeijian.get(position).getHeadPhoto()
                                                .getPhoto()));
            }

            return convertView;
        }
    }

    /**
     * Holds the row's child views so getView can reuse a recycled row without looking them up
     * again.
     */
    private class ViewHolder {
        private LinearLayout adapterBaojingLinearda;
        private LinearLayout adapterBaojingLinearxiao;
        private LinearLayout adapterBaojingLinearying;
        private TextView adapterBaojingText;
    }
}
