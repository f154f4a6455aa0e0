/*
 * Hosts four tab fragments in one frame and switches them with show and hide, so a hidden tab
 * keeps its view. onCreate picks the visible tab from the static num, reuses any fragment found by
 * tag before creating one, and disables the visible tab's button; onClick moves the disabled
 * button and the visible fragment together.
 */
package cn.meltazo.h4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.fragment.BaojingFragment;
import cn.meltazo.h4.fragment.ChazuoFragment;
import cn.meltazo.h4.fragment.ZhinengFragment;
import cn.meltazo.h4.fragment.ZhujiFragment;
import cn.meltazo.h4.util.MeltazoDialog;

/**
 * 主界面：四个标签页在同一个容器里，用show/hide切换，显示的页在onHiddenChanged(false)里加载数据。
 */
public class KuangJiaActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** The tab to show: 0 alarm, 1 outlets, 3 smart, 4 host. */
	public static int num;

	/**
	 * Maps tab index to a value of num. The value 2 matches nothing, and any unmatched num leaves
	 * dangqian at 0. Example: num = 3 matches index 2, so ZhinengFragment is shown and its button
	 * disabled.
	 */
	private static final int[] NUM = { 0, 1, 3, 4 };
	private static final int[] ANNIU = { R.id.kuangjiaBtnBaojing, R.id.kuangjiaBtnChazuo, R.id.kuangjiaBtnZhineng, R.id.kuangjiaBtnZhuji };

	private Fragment[] tabs = new Fragment[4];
	private int dangqian = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuangjia);

		for (int i = 0; i < NUM.length; i++) {
			if (NUM[i] == num) {
				dangqian = i;
			}
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// After the activity is recreated, the fragments restored by tag are reused here, so a
			// second copy is not added over them.
			tabs[i] = fm.findFragmentByTag("tab" + i);
			if (tabs[i] == null) {
				tabs[i] = i == 0 ? new BaojingFragment() : i == 1 ? new ChazuoFragment() : i == 2 ? new ZhinengFragment() : new ZhujiFragment();
				ft.add(R.id.kuangjiaFrame, tabs[i], "tab" + i);
			}
			if (i == dangqian) {
				ft.show(tabs[i]);
			} else {
				ft.hide(tabs[i]);
			}
			findViewById(ANNIU[i]).setOnClickListener(this);
			findViewById(ANNIU[i]).setEnabled(i != dangqian);
		}
		// commitNow attaches the fragments at once, before onResume calls onHiddenChanged on the
		// visible one.
		ft.commitNow();
	}

	/**
	 * 回到前台时（包括第一次显示）让当前页重新接管TCPClient.handler并加载数据。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tabs[dangqian].onHiddenChanged(false);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ANNIU.length; i++) {
			if (ANNIU[i] == v.getId() && i != dangqian) {
				findViewById(ANNIU[dangqian]).setEnabled(true);
				v.setEnabled(false);
				getSupportFragmentManager().beginTransaction().hide(tabs[dangqian]).show(tabs[i]).commitNow();
				dangqian = i;
			}
		}
	}

	@Override
	public void onBackPressed() {
		MeltazoDialog.showExitAppDialog(this);
	}
}
