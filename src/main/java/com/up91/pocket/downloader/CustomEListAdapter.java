/*
 * Feeds an ExpandableListView from a Hashtable that maps each parent catalog to its offline
 * catalog items. The constructor copies the table's keys into a list that fixes group positions,
 * and every group or child lookup goes through that list into the table. Group and item check
 * boxes, row clicks and long clicks write checked flags into the model objects, then call
 * notifyDataSetChanged so every row redraws from them. Child rows show the item's download state,
 * the button or a long click opens a DownloaderOptionDialog, and getCheckedAndUnplayedCatalogs
 * gathers checked items whose download has not begun.
 */
package com.up91.pocket.downloader;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.biz.ParentCatalog;
import com.up91.pocket.view.componet.ScaledCheckBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CustomEListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The table is held by reference, so the checked flags set here land on the same objects the
	 * caller holds.
	 */
	private Hashtable<ParentCatalog, List<OfflineCatalogBiz>> mCatalogs;
	/**
	 * Gives each group its position; initGroup fills it, and it goes stale if keys are added to
	 * the table without calling initGroup again.
	 */
	private List<ParentCatalog> titles;

	public CustomEListAdapter(Context context,
			Hashtable<ParentCatalog, List<OfflineCatalogBiz>> catalogs) {
		mContext = context;
		mCatalogs = catalogs;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before the adapter is used, because every position lookup reads titles.
		initGroup(mCatalogs);
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Turns the group position into its key through titles, then indexes that group's list;
		// getChildrenCount keeps childPosition within the list's size.
		return mCatalogs.get(titles.get(groupPosition)).get(childPosition);
	}

	/**
	 * Positions serve as ids, which is why hasStableIds reports false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mChildViewHolder;
		// Inflates a row only when no recycled view is offered, and caches its widgets in a
		// ChildViewHolder stored as the tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.downloader_expandablelist_item, null);
			ScaledCheckBox checkBox = (ScaledCheckBox) convertView
					.findViewById(R.id.cb_item);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			Button btnOperation = (Button) convertView
					.findViewById(R.id.btn_operation);
			TextView tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			mChildViewHolder = new ChildViewHolder();
			mChildViewHolder.view = convertView;
			mChildViewHolder.tvTitle = tvTitle;
			mChildViewHolder.checkBox = checkBox;
			mChildViewHolder.progressBar = progressBar;
			mChildViewHolder.tvStatus = tvStatus;
			mChildViewHolder.btnOperation = btnOperation;
			convertView.setTag(mChildViewHolder);
		} else {
			mChildViewHolder = (ChildViewHolder) convertView.getTag();
		}

		OfflineCatalogBiz catalog = (OfflineCatalogBiz) getChild(groupPosition,childPosition);

		// Binding and listener setup run on every call, because a recycled row still carries the
		// previous item's listeners and state.
		populateView(mChildViewHolder, catalog);
		registerViewListener(mChildViewHolder, catalog);
		return mChildViewHolder.view;
	}

	private void registerViewListener(ChildViewHolder childViewHolder,
			final OfflineCatalogBiz catalog) {
		childViewHolder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row flips the item's flag, and the redraw then brings
				// the check box in line with it.
				catalog.setChecked(!catalog.isChecked());
				notifyDataSetChanged();
			}
		});
		childViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showOptionDialog(catalog);
				// Returning true consumes the long click, so the plain click listener does not run.
				return true;
			}
		});
	}

	private void populateView(ChildViewHolder childViewHolder,
			final OfflineCatalogBiz catalog) {
		// The listener is attached before setChecked, so on a recycled box whose state differs it
		// fires once with this catalog's own value, which leaves the flag as it was but triggers a
		// redraw.
		childViewHolder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						catalog.setChecked(isChecked);
						notifyDataSetChanged();
					}
				});
		childViewHolder.tvTitle.setText(catalog.getName());
		childViewHolder.checkBox.setChecked(catalog.isChecked());
		registerOperationButtonListener(childViewHolder, catalog);

		DownloadInfo downloadInfo = catalog.getDownloadInfo();
		// A missing DownloadInfo counts as ORIGINAL, the case where the item was never downloaded.
		DownloadInfo.DownloadState state = downloadInfo == null ? DownloadInfo.DownloadState.ORIGINAL
				: downloadInfo.getState();
		// Color and button text are reset first because a recycled row keeps the last row's
		// values; the STOPPED branch relies on this default label.
		resetSteteTextColor(childViewHolder);
		setButtonText(childViewHolder,
				R.string.downloader_item_button_download);
		if (downloadInfo == null) {
			childViewHolder.progressBar.setVisibility(View.GONE);
			String s = "大小:" + catalog.getPackSize() + "KB.状态:未下载";
			childViewHolder.tvStatus.setText("" + s);
			childViewHolder.btnOperation.setText("下载");
		} else if (state == DownloadInfo.DownloadState.STARTED
				|| state == DownloadInfo.DownloadState.PAUSED) {
			childViewHolder.progressBar.setVisibility(View.VISIBLE);
			childViewHolder.progressBar.setIndeterminate(false);
			// Percent done, with total cast to float so the division keeps its fraction: 512
			// downloaded of 2048 total gives 0.25 × 100 = 25.
			childViewHolder.progressBar.setProgress((int) (downloadInfo.getDownloaded()
					/ (float) downloadInfo.getTotal() * 100));
			childViewHolder.tvStatus.setText(downloadInfo
					.getDownloaderStatus());
			// STARTED and PAUSED share the determinate bar and differ only in the button label.
			if (state == DownloadInfo.DownloadState.STARTED) {
				setButtonText(childViewHolder,
						R.string.downloader_item_button_downloading);
			} else if (state == DownloadInfo.DownloadState.PAUSED) {
				setButtonText(childViewHolder,
						R.string.downloader_item_button_paused);
			}
		} else if (state == DownloadInfo.DownloadState.TOSTART) {
			childViewHolder.progressBar.setVisibility(View.VISIBLE);
			// Queued items get an indeterminate bar and the in-queue label; the progress value set
			// next has no visible effect while the bar stays indeterminate.
			childViewHolder.progressBar.setIndeterminate(true);
			childViewHolder.progressBar.setProgress((int) (downloadInfo.getDownloaded()
					/ (float) downloadInfo.getTotal() * 100));
			childViewHolder.tvStatus.setText(downloadInfo
					.getDownloaderStatus());
			setButtonText(childViewHolder,
					R.string.downloader_item_button_inqueue);
		} else if (state == DownloadInfo.DownloadState.STOPPED) {
			childViewHolder.progressBar.setVisibility(View.GONE);
			String s = "大小:" + catalog.getPackSize() + "KB.状态:已退出下载";
			childViewHolder.tvStatus.setText("" + s);
		} else if (state == DownloadInfo.DownloadState.FINISHED) {
			childViewHolder.progressBar.setVisibility(View.GONE);
			 // Html.fromHtml lets only the status part turn green, while the size keeps the reset
			 // color.
			 Spanned html = Html.fromHtml("大小:" + catalog.getPackSize() +
			 "KB." + "<font color='#66CC33'>状态:已下载</font>");
			 childViewHolder.tvStatus.setText(html);
			 childViewHolder.tvStatus.setMovementMethod(LinkMovementMethod.getInstance());
			setButtonText(childViewHolder,
					R.string.downloader_item_button_downloaded);
		}
	}

	private void setButtonText(ChildViewHolder childViewHolder, int strId) {
		// The label is looked up from resources, so strId must be a string resource id.
		childViewHolder.btnOperation.setText(mContext.getResources().getText(
				strId));
	}

	private void registerOperationButtonListener(
			ChildViewHolder childViewHolder, final OfflineCatalogBiz catalog) {
		childViewHolder.btnOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionDialog(catalog);
			}
		});
	}

	private void showOptionDialog(OfflineCatalogBiz catalog) {
		DownloaderOptionDialog dialog = DownloaderOptionDialog.getInstance(
				mContext, catalog);
		// The cast requires the adapter's context to be a FragmentActivity; any other context
		// throws ClassCastException here.
		dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(),
				null);
	}

	private void resetSteteTextColor(ChildViewHolder childViewHolder) {
		childViewHolder.tvStatus
				.setTextColor(mContext.getResources().getColor(R.color.downloader_item_state));
	}

	public int getChildrenCount(int groupPosition) {
		return (mCatalogs.get(titles.get(groupPosition)) != null) ? mCatalogs
				.get(titles.get(groupPosition)).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	public int getGroupCount() {
		return titles.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.downloader_expandablelist_group, null);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			ScaledCheckBox checkBox = (ScaledCheckBox) convertView
					.findViewById(R.id.cb_group);
			mViewHolder = new ParentViewHolder();
			mViewHolder.view = convertView;
			mViewHolder.tvTitle = tvTitle;
			mViewHolder.checkBox = checkBox;
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ParentViewHolder) convertView.getTag();
		}

		final ParentCatalog parentCatalog = titles.get(groupPosition);
		String title = parentCatalog.getParentName();
		mViewHolder.tvTitle.setText(title);
		// Clearing the old listener first keeps setChecked on a recycled box from firing a
		// listener that still points at the previous group.
		mViewHolder.checkBox.setOnCheckedChangeListener(null);
		mViewHolder.checkBox.setChecked(parentCatalog.isChecked());
		mViewHolder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking a group sets the same flag on the group and on every item in
						// it; the group's list is looked up again by position at click time.
						parentCatalog.setChecked(isChecked);
						List<OfflineCatalogBiz> catalogs = mCatalogs
								.get(getGroup(groupPosition));
						for (OfflineCatalogBiz offlineCatalogBiz : catalogs) {
							offlineCatalogBiz.setChecked(isChecked);
						}
						notifyDataSetChanged();
					}
				});

		return mViewHolder.view;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void initGroup(
			Hashtable<ParentCatalog, List<OfflineCatalogBiz>> hashtable) {
		Set<ParentCatalog> catalogs = hashtable.keySet();
		titles = new ArrayList<ParentCatalog>();
		// Order follows the Hashtable's key iteration, which is unspecified, so group order can
		// differ from the order the keys were inserted.
		for (ParentCatalog parentCatalog : catalogs) {
			titles.add(parentCatalog);
		}
	}

	private class ParentViewHolder {
		private View view;
		private TextView tvTitle;
		private ScaledCheckBox checkBox;
	}

	private class ChildViewHolder {
		private View view;
		private TextView tvTitle;
		private TextView tvStatus;
		private ScaledCheckBox checkBox;
		private ProgressBar progressBar;
		private Button btnOperation;
	}

	/**
	 * @return 已经选择,并且没有被下载的文件
	 */
	public Vector<OfflineCatalogBiz> getCheckedAndUnplayedCatalogs() {
		// Returns null when there is no table, and otherwise a possibly empty Vector built by
		// walking every group's list; an item counts only if it is checked and has no
		// DownloadInfo, so queued, paused or finished downloads are left out.
		Vector<OfflineCatalogBiz> vector = new Vector<OfflineCatalogBiz>();
		if (mCatalogs == null) {
			vector = null;
		} else {
			Collection<List<OfflineCatalogBiz>> vCatalogs = mCatalogs
					.values();
			Iterator<List<OfflineCatalogBiz>> iterator = vCatalogs.iterator();
			while (iterator.hasNext()) {
				for (Iterator<OfflineCatalogBiz> it = iterator.next()
						.iterator(); it.hasNext();) {
					OfflineCatalogBiz offlineCatalogBiz = it.next();
					if (offlineCatalogBiz.isChecked()
							&& offlineCatalogBiz.getDownloadInfo() == null) {
						vector.add(offlineCatalogBiz);
					}
				}
			}
		}
		return vector;
	}

}
