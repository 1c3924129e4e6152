/*
 * Process-wide static pool of views inflated from problem_ii; the first getInstance call fills it
 * with ten.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.view.View;

import com.up91.pocket.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ViewPool {
    private Context context;
    public static ViewPool pool;
    public static Set<View> views = new HashSet<View>();

    public static ViewPool getInstance(Context context){
        if(pool == null){
            pool = new ViewPool();
            for(int i=0;i<10;i++){
                views.add(View.inflate(context, R.layout.problem_ii,null));
            }
        }
        // The context is replaced on every call, so later inflations in pick use the most recent
        // caller's context.
        pool.context = context;
        return pool;
    }

    public synchronized View pick(){
        View view;
        Iterator<View> iter = views.iterator();
        // Returns the first view in the set's iteration order; a new view is inflated and added
        // only when the set is empty.
        if(iter.hasNext()){
            view = iter.next();
        }
        else{
            view = View.inflate(context, R.layout.problem_ii,null);
            views.add(view);
        }
        return view;
    }

    public void back(View v){
        views.add(v);
    }
}
