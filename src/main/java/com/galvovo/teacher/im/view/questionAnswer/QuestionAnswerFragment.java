/*
 * Hosts three child list fragments in one frame layout and switches between them when one of three
 * tab rows is tapped, giving the chosen tab's label the primary color and the other two black.
 * initView must run before any tab is selected, because the label views it finds are recolored on
 * each switch. loadData then recovers children restored under their tags and opens the first tab.
 * Each child is added on its first selection only and is afterwards just hidden or shown. setCount
 * lets outside code update the three count badges.
 */
package com.galvovo.teacher.im.view.questionAnswer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.view.questionAnswer.questionFragment.InspectorQuestionAnswerFragment;
import com.galvovo.teacher.im.view.questionAnswer.questionFragment.NormalQuestionAnswerFragment;
import com.galvovo.teacher.im.view.questionAnswer.questionFragment.RunTimeQuestionAnswerFragment;

public class QuestionAnswerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The three count badges stay null until initView runs; setCount checks them, so a call made
     * before the view exists changes nothing.
     */
    private TextView tvRuntime, tvNormal, tvInspector,tvRuntimeCount,tvNormalCount,tvInspectorCount;

    private RunTimeQuestionAnswerFragment runTimeQuestionAnswerFragment;
    private NormalQuestionAnswerFragment normalQuestionAnswerFragment;
    private InspectorQuestionAnswerFragment inspectorQuestionAnswerFragment;

    /**
     * Each nonzero count is shown as plain text and a zero hides its badge; for example
     * setCount(3, 0, 12) shows "3", hides the middle badge and shows "12". Negative values are
     * nonzero and so are shown too.
     */
    public void setCount(int runCount, int normalCount, int inspectorCount){

        if(tvRuntimeCount !=null && runCount !=0){
            tvRuntimeCount.setVisibility(View.VISIBLE);
            tvRuntimeCount.setText(runCount+"");
        }else if(tvRuntimeCount !=null){
            tvRuntimeCount.setVisibility(View.GONE);
        }
        if(tvNormalCount !=null && normalCount !=0){
            tvNormalCount.setVisibility(View.VISIBLE);
            tvNormalCount.setText(normalCount+"");
        }else if(tvNormalCount !=null){
            tvNormalCount.setVisibility(View.GONE);
        }
        if(tvInspectorCount !=null && inspectorCount !=0){
            tvInspectorCount.setVisibility(View.VISIBLE);
            tvInspectorCount.setText(inspectorCount+"");
        }else if(tvInspectorCount !=null){
            tvInspectorCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initVariables(Bundle bundle) {

    }

    /**
     * Each of the three rows routes its taps to onClick; the label and badge views are kept so
     * setIndexSelected and setCount can change them later.
     */
    @Override
    protected void initView(View view) {
        RelativeLayout rlRuntime = view.findViewById(R.id.rl_runtime);
        rlRuntime.setOnClickListener(this);
        tvRuntime = view.findViewById(R.id.tv_runtime);
        tvRuntimeCount = view.findViewById(R.id.tv_runtime_count);

        RelativeLayout rlNormal = view.findViewById(R.id.rl_normal);
        rlNormal.setOnClickListener(this);
        tvNormal = view.findViewById(R.id.tv_normal);
        tvNormalCount = view.findViewById(R.id.tv_normal_count);

        RelativeLayout rlInspector = view.findViewById(R.id.rl_inspector);
        rlInspector.setOnClickListener(this);
        tvInspector = view.findViewById(R.id.tv_inspector);
        tvInspectorCount = view.findViewById(R.id.tv_inspector_count);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.question_answer_fragment,container,false);
    }

    @Override
    protected void saveInstanceStateView(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        // Children the fragment manager restored (after a rotation or a process restore) are taken
        // up again, so they are hidden and shown rather than added a second time.
        runTimeQuestionAnswerFragment = (RunTimeQuestionAnswerFragment) getChildFragmentManager().findFragmentByTag("runTimeQuestionAnswerFragment");
        normalQuestionAnswerFragment = (NormalQuestionAnswerFragment) getChildFragmentManager().findFragmentByTag("normalQuestionAnswerFragment");
        inspectorQuestionAnswerFragment = (InspectorQuestionAnswerFragment) getChildFragmentManager().findFragmentByTag("inspectorQuestionAnswerFragment");
        setIndexSelected(0);
    }

    /**
     * Each time this fragment becomes visible again, the runtime child is asked to refresh through
     * setUpdateType, but only if that child has already been created.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(runTimeQuestionAnswerFragment!=null){
                runTimeQuestionAnswerFragment.setUpdateType();
            }

        }
    }

    /**
     * Rows map to indexes 0, 1 and 2 in order; a click from any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_runtime:
                setIndexSelected(0);
                break;
            case R.id.rl_normal:
                setIndexSelected(1);
                break;
            case R.id.rl_inspector:
                setIndexSelected(2);
                break;
        }
    }

    /**
     * Switching takes two transactions: every existing child is hidden and committed first, then a
     * second transaction adds or shows the chosen one. An index outside 0 to 2 leaves all children
     * hidden and the label colors unchanged.
     */
    public void setIndexSelected(int index){
        hideFragments(getChildFragmentManager().beginTransaction());
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        switch (index){
            case 0://实时课程
                setRuntime();
                if(runTimeQuestionAnswerFragment == null){
                    runTimeQuestionAnswerFragment = new RunTimeQuestionAnswerFragment();
                    // The tag must match the one looked up in loadData; otherwise a restored child
                    // would not be found and a second copy would be added.
                    fragmentTransaction.add(R.id.frame_layout, runTimeQuestionAnswerFragment, "runTimeQuestionAnswerFragment");
                }else {
                    fragmentTransaction.show(runTimeQuestionAnswerFragment);
                }
                break;
            case 1://普通课
                setNormal();
                if(normalQuestionAnswerFragment == null){
                    normalQuestionAnswerFragment = new NormalQuestionAnswerFragment();
                    fragmentTransaction.add(R.id.frame_layout, normalQuestionAnswerFragment, "normalQuestionAnswerFragment");
                }else {
                    fragmentTransaction.show(normalQuestionAnswerFragment);
                }
                break;
            case 2:
                setInspector();
                if(inspectorQuestionAnswerFragment == null){
                    inspectorQuestionAnswerFragment = new InspectorQuestionAnswerFragment();
                    fragmentTransaction.add(R.id.frame_layout, inspectorQuestionAnswerFragment, "inspectorQuestionAnswerFragment");
                }else {
                    fragmentTransaction.show(inspectorQuestionAnswerFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a switch go ahead even after the state has been saved, but
        // such a change may not survive a later restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Each of the three color helpers marks exactly one label with the primary color and the other
     * two black, so only one tab ever looks selected.
     */
    private void setInspector(){
        tvRuntime.setTextColor(getResources().getColor(R.color.colorBlack));
        tvNormal.setTextColor(getResources().getColor(R.color.colorBlack));
        tvInspector.setTextColor(getResources().getColor(R.color.colorPrimary));

    }
    private void setNormal(){
        tvRuntime.setTextColor(getResources().getColor(R.color.colorBlack));
        tvNormal.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvInspector.setTextColor(getResources().getColor(R.color.colorBlack));

    }
    private void setRuntime(){
        tvRuntime.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvNormal.setTextColor(getResources().getColor(R.color.colorBlack));
        tvInspector.setTextColor(getResources().getColor(R.color.colorBlack));

    }

    /**
     * Children still null have not been created yet, so they are skipped. This method commits the
     * transaction it is given itself.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (runTimeQuestionAnswerFragment != null)
            fragmentTransaction.hide(runTimeQuestionAnswerFragment);
        if (normalQuestionAnswerFragment != null)
            fragmentTransaction.hide(normalQuestionAnswerFragment);
        if (inspectorQuestionAnswerFragment != null)
            fragmentTransaction.hide(inspectorQuestionAnswerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
