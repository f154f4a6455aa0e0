/*
 * Builds a horizontal bar of three equal-width tappable icons and keeps one of them highlighted.
 * init fills the view array with wrapper layouts whose Integer tags 0, 1 and 2 match their
 * positions. A tap reports that index to the registered OnImageListener and then moves the
 * highlight through setIndicator. num holds the highlighted index, and isbool, set by setUnable,
 * gates both taps and outside highlight changes.
 */
package cn.meltazo.h4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.meltazo.chuangoh4.R;

/**
 * 描述：自定义三个View图片（撤防，在家，布防），次序与BaojingFragment发送的模式一致。更改View图片状态。
 */
public class LinearThree extends LinearLayout implements View.OnClickListener {
    /**三个动态添加的Image  */
    private View[] view;
    /**监听  */
    private OnImageListener mOnIndicateListener;
    /**当前选中的哪一个Image标记  */
    private int num;
    /**Image对应TAG名字*/
    private static final String TAG_ICON_0 = "icon1";
    private static final String TAG_ICON_1 = "icon2";
    private static final String TAG_ICON_2 = "icon3";
    /** 是否可点击  */
    private boolean isbool=true;

    public LinearThree(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        init();
    }

    public LinearThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        init();
    }

    /**初始化三个图片  */
    private void init(){
        // All three start with the default background, so nothing looks selected until
        // setIndicator is first called.
        view=new View[3];
        view[0]=createView(R.drawable.icon_disarm, TAG_ICON_0);
        view[0].setBackgroundResource(R.drawable.btn_top_default);
        // onClick casts this Integer tag back to get the index; the click listener sits on the
        // wrapper, not on the inner ImageView.
        view[0].setTag(0);
        view[0].setOnClickListener(this);
        addView(view[0]);

        view[1]=createView(R.drawable.icon_home, TAG_ICON_1);
        view[1].setBackgroundResource(R.drawable.btn_top_default);
        view[1].setTag(1);
        view[1].setOnClickListener(this);
        addView(view[1]);

        view[2]=createView(R.drawable.icon_arm, TAG_ICON_2);
        view[2].setBackgroundResource(R.drawable.btn_top_default);
        view[2].setTag(2);
        view[2].setOnClickListener(this);
        addView(view[2]);
    }

    /** 注册事件 */
    public interface OnImageListener {
        /** 返回监听到的View*/
        public void onIndicate(View view, int indicateIdx);
    }

    /**
     *   1.创建图片
     */
    private  View createView(int id,Object TAG){
        LinearLayout view= new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // Weight 1.0 on each of the three wrappers shares the bar's width equally.
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F));
        view.setGravity(Gravity.CENTER);

        ImageView iv = new ImageView(getContext());
        iv.setTag(TAG);
        iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        iv.setImageResource(id);
        view.addView(iv);

        return view;
    }

    /**
     * 2.根据点击，外部调用改变相应iamge的状态(不可更改，修改图片需该变ResId)
     */
    public  void setIndicator(int newIndex) {
        // After setUnable(false) the call is ignored and num keeps its old value.
        if(!isbool){
            return;
        }
        // Clears the previous highlight; num starts at 0, so the first call resets icon 0 to the
        // default it already has.
        switch (num){
            case 0:
                view[num].setBackgroundResource(R.drawable.btn_top_default);
                break;
            case 1:
                view[num].setBackgroundResource(R.drawable.btn_top_default);
                break;
            case 2:
                view[num].setBackgroundResource(R.drawable.btn_top_default);
                break;
        }
        // For example, num 0 and newIndex 2 leaves icon 0 default and icon 2 chosen. A newIndex
        // outside 0 to 2 changes no background but is still stored in num, so the next call resets
        // nothing.
        switch (newIndex){
            case 0:
                view[newIndex].setBackgroundResource(R.drawable.btn_top_choose);
                break;
            case 1:
                view[newIndex].setBackgroundResource(R.drawable.btn_top_choose);
                break;
            case 2:
                view[newIndex].setBackgroundResource(R.drawable.btn_top_choose);
                break;
        }
        num=newIndex;
    }

    public void setOnImageListener(OnImageListener onIndicateListener) {
        this.mOnIndicateListener = onIndicateListener;
    }

    /** 通过监听mOnIndicateListener把时间设置回去  */
    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing, not even move the highlight; otherwise the listener
        // runs first, so during onIndicate num still names the previous icon.
        if (mOnIndicateListener != null) {
            int index = (Integer) v.getTag();
            switch (index){
                case 0:
                    mOnIndicateListener.onIndicate(v,0);
                    setIndicator(0);
                    break;
                case 1:
                    mOnIndicateListener.onIndicate(v,1);
                    setIndicator(1);
                    break;
                case 2:
                    mOnIndicateListener.onIndicate(v,2);
                    setIndicator(2);
                    break;
            }
        }
    }

    /**设置不可点击  */
    public void setUnable(boolean bool){
        // false disables the wrappers, so onClick stops firing, and makes setIndicator ignore
        // calls; true restores both.
        isbool=bool;
        for (int i=0;i<3;i++){
            view[i].setEnabled(bool);
            view[i].setClickable(bool);
        }
    }
}
