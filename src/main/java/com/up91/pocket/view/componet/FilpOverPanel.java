/*
 * Bottom toolbar for a question screen with previous, next, collect and day/night mode buttons,
 * each a FilpOverButton set to day-style icons. setQuestionClickListener wires the buttons to a
 * QuestionActivity. Previous and next read the current index from the activity, move it by one
 * within questionCatalogList, and ask the activity to load that question with the id of its
 * neighbour in the direction of travel. At either end of the list the panel shows a toast or asks
 * the activity for the adjacent chapter, depending on activity.mFrom.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.model.dto.Question;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.view.QuestionActivity;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.List;

/**类说明    自定义布局
 *
 */
public class FilpOverPanel extends LinearLayout {

    private FilpOverButton mPreQuestion;            //上一题
    private FilpOverButton mNextQuestion;            //下一题
    public FilpOverButton mCollection;            //收藏本题
    public FilpOverButton mDayOrNightMode;                //夜间模式
    /**
     * Copied from the activity on every click, so the activity stays the owner of the current
     * index.
     */
    private int mIndex;
    private String id;
    private static final String FIRST_QUESTION = "已经是最前一题";
    private static final String LAST_QUESTION = "已经是最后一题";

    public FilpOverPanel(Context context) {
        this(context, null);
    }

    public FilpOverPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.filpoverpanel, this, true);

        mPreQuestion = (FilpOverButton) findViewById(R.id.btn_pre_question);
        mCollection = (FilpOverButton) findViewById(R.id.btn_collection);
        mDayOrNightMode = (FilpOverButton) findViewById(R.id.btn_day_night_mode);
        mNextQuestion = (FilpOverButton) findViewById(R.id.btn_next_question);
        mPreQuestion.setTextViewText(R.string.txt_prequestion);
        mCollection.setTextViewText(R.string.txt_collectedQuestion);
        mDayOrNightMode.setTextViewText(R.string.txt_night_mode);
        mNextQuestion.setTextViewText(R.string.txt_nextquestion);

        mPreQuestion.setImageResource(R.drawable.btn_prequestion_day_selector);
        mCollection.setImageResource(R.drawable.btn_collection_day_selector);
        mDayOrNightMode.setImageResource(R.drawable.btn_mode_day_selector);
        mNextQuestion.setImageResource(R.drawable.btn_nextquestion_day_selector);
    }

    public void setQuestionClickListener(final Context context,
                                         final List<QuestionCatalog> questionCatalogList,
                                         final Question question,
                                         final QuestionActivity activity) {

        mPreQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics event is recorded on every click, including clicks at the start of
                // the list.
                MobclickAgent.onEvent(context,"D004");
                mIndex = activity.getIndex();
                if (mIndex <= 0) {
                    // Any nonzero mFrom shows the toast; only mFrom 0 moves to the previous
                    // chapter.
                    if (activity.mFrom != 0 || activity.mFrom == 3)
                        ToastHelper.displayToast(context, FIRST_QUESTION);
                    else
                        activity.getPreChapter();
                } else {
                    // The new index is stored before the load, so the next click starts from it.
                    activity.setIndex(mIndex - 1);
                    id = questionCatalogList.get(mIndex - 1).getId();
                    String preId = null;
                    // From mIndex 3 the new index is 2, id is entry 2 and preId is entry 1; from
                    // mIndex 1 preId stays null, as nothing comes before entry 0.
                    if ((mIndex - 1) - 1 >= 0) {
                        preId = questionCatalogList.get((mIndex - 1) - 1).getId();
                    }
                    activity.getQuestion(preId, id, null);
                }
            }
        });

        mNextQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"D005");
                mIndex = activity.getIndex();
                // With 5 questions and mIndex 3 the new index is 4 and nextId stays null, since 5
                // is not below 5; a click at mIndex 4 takes the else branch.
                if (mIndex + 1 < questionCatalogList.size()) {
                    activity.setIndex(mIndex + 1);
                    id = questionCatalogList.get(mIndex + 1).getId();
                    String nextId = null;
                    if ((mIndex + 2) < questionCatalogList.size()) {
                        nextId = questionCatalogList.get(mIndex + 2).getId();
                    }
                    activity.getQuestion(null, id, nextId);
                } else {
                    if (activity.mFrom != 0 || activity.mFrom == 3)
                        ToastHelper.displayToast(context, LAST_QUESTION);
                    else
                        activity.getNextChapter();
                }
            }
        });

        mCollection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the Question passed to setQuestionClickListener, so it reflects that
                // object's collect state unless the listeners are wired again for a new question.
                activity.collectQuestion(question.isCollect() ? 1 : 0);//0 收藏，    1   取消收藏
            }

        });

        mDayOrNightMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes true, whichever mode is active.
                activity.switchDayOrNightMode(true);
            }
        });

    }

}
