package cn.meltazo.h4;

/**
 * The main screen. Placeholder until it hosts the four tabs.
 */
public class KuangJiaActivity extends BaseFragmentActivity {

	/** The tab to show: 0 alarm, 1 outlets, 3 smart, 4 host. */
	public static int num;
}
