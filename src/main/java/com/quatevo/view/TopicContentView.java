/*
 * Shows one quiz question inside a LinearLayout. initView inflates the item layout once and caches
 * its children in a ViewHolder. SetView then chooses between a loading or refresh placeholder and
 * the question itself. initTopic renders the question HTML or hands its image paths to the
 * activity, builds one option row per non-blank option (radio rows, or checkbox rows plus a
 * confirm button), and shows the stored answer when property 10 is true. A radio pick or a confirm
 * calls finishdo, which marks the question answered, shows the result, saves a DotopicInfo through
 * DotopicHelper and reports to the host TopicActivity.
 */
package com.quatevo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.R;
import com.cyteza.android.TopicActivity;
import com.cyteza.dbo.DotopicHelper;
import com.cyteza.model.DotopicInfo;
import com.cyteza.model.TopicInfo;
import com.cyteza.service.FontService;

import java.util.ArrayList;
import java.util.List;

public class TopicContentView extends LinearLayout {
	private LayoutInflater Inflater;
	private TopicActivity mActivity;
	private View convertView;
	private ViewHolder holder;
	private TopicInfo info;
	private DotopicHelper dohelper;
	private DotopicInfo doinfo;
	private FontService fontService;
	private int sid;
	private int cid;

	private Context mContext;
	private String tmhtml;
	private String jxhtml;
	private Typeface mFace;
	// 当前选择的字号索引
	private int fontindex = 0;
	/**
	 * Option rows currently in select_layout, in the order they were added; each row's tag is its
	 * SelectViewHolder, and setFont and the click handlers look rows up by their position in this
	 * list.
	 */
	private List<View> vlist;

	public TopicContentView(Context context) {
		super(context);
		init(context);
		initView();
	}

	public TopicContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initView();
	}

	private void init(Context context) {
		fontService = new FontService();
		mContext = context;
		// The cast means the view must be created with a TopicActivity context; any other context
		// throws ClassCastException here.
		mActivity = (TopicActivity) context;
	}

	/**
	 * One shared handler for every part of the item, so a tap anywhere on the question asks the
	 * activity to hide its footer.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			mActivity.hidefoot();
		}
	};

	private void initView() {
		mFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/L_10646.TTF");
		dohelper = new DotopicHelper(mContext);
		vlist = new ArrayList<View>();
		Inflater = LayoutInflater.from(mContext);
		// Inflated with a null parent, so it is attached to this layout explicitly at the end of
		// initView.
		convertView = Inflater.inflate(R.layout.topicdetail_item, null);

		holder = new ViewHolder();
		holder.mprog_layout = (RelativeLayout) convertView
				.findViewById(R.id.prog_layout);
		holder.mprog_layout.setOnClickListener(listener);
		holder.mtxt_ts = (TextView) convertView.findViewById(R.id.txt_ts);
		holder.mtxt_ts.setOnClickListener(listener);
		holder.mprogressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		holder.mprogressBar.setOnClickListener(listener);
		holder.mscrollView = (ScrollView) convertView
				.findViewById(R.id.scrollView);
		holder.mscrollView.setOnClickListener(listener);
		holder.mcontent_layout = (LinearLayout) convertView
				.findViewById(R.id.content_layout);
		holder.mcontent_layout.setOnClickListener(listener);
		holder.mimg_rightorwrong = (ImageView) convertView
				.findViewById(R.id.img_rightorwrong);
		holder.mimg_rightorwrong.setOnClickListener(listener);
		holder.mtxt_title = (TextView) convertView.findViewById(R.id.txt_title);
		holder.mtxt_title.setTypeface(mFace);
		holder.mtxt_title.setOnClickListener(listener);
		holder.mselect_layout = (LinearLayout) convertView
				.findViewById(R.id.select_layout);
		holder.mselect_layout.setOnClickListener(listener);
		holder.manswer_layout = (LinearLayout) convertView
				.findViewById(R.id.answer_layout);
		holder.manswer_layout.setOnClickListener(listener);
		holder.mtxt_answer = (TextView) convertView
				.findViewById(R.id.txt_answer);
		holder.mtxt_answer.setTypeface(mFace);
		holder.mtxt_answer.setOnClickListener(listener);
		holder.mtxt_content = (TextView) convertView
				.findViewById(R.id.txt_content);
		holder.mtxt_content.setTypeface(mFace);
		holder.mtxt_content.setOnClickListener(listener);
		convertView.setOnClickListener(listener);
		addView(convertView);
	}

	/**
	 * Returns the inflated item view, which is also this layout's only child.
	 */
	public View GetView() {
		return convertView;
	}

	/**
	 * cid of 0 shows the spinner with the loading text; a nonzero cid with a question shows the
	 * scroll view and fills it; a nonzero cid with null info shows the spinner with the refresh
	 * text. Example: SetView(null, null, 5, 2) takes the third branch.
	 */
	public void SetView(TopicInfo info, DotopicInfo doinfo, int cid, int sid) {
		this.info = info;
		this.doinfo = doinfo;
		this.cid = cid;
		this.sid = sid;
		if (cid == 0) {
			holder.mprogressBar.setVisibility(View.VISIBLE);
			holder.mprog_layout.setVisibility(View.VISIBLE);
			holder.mscrollView.setVisibility(View.GONE);
			holder.mtxt_ts.setText(mContext.getString(R.string.loading));
		} else if (info != null) {
			holder.mprog_layout.setVisibility(View.GONE);
			holder.mscrollView.setVisibility(View.VISIBLE);

			initTopic();
		} else {
			holder.mprogressBar.setVisibility(View.VISIBLE);
			holder.mprog_layout.setVisibility(View.VISIBLE);
			holder.mscrollView.setVisibility(View.GONE);
			holder.mtxt_ts.setText(mContext.getString(R.string.refresh));
		}
	}

	/**
	 * Sets already-built rich text on the title and content views; initTopic sets these views
	 * itself only when the question has no image paths, and otherwise leaves them to the
	 * activity's downImg call.
	 */
	public void setTname(Spanned tmrichText, Spanned jxrichText) {
		holder.mtxt_title.setText(tmrichText);
		holder.mtxt_content.setText(jxrichText);
	}

	public void setanswer_title(String stranswer) {
		holder.mtxt_answer.setText(stranswer);
	}

	public void setanswer_layoutVisibility(boolean IsVisibility) {
		if (IsVisibility)
			holder.manswer_layout.setVisibility(View.VISIBLE);
		else
			holder.manswer_layout.setVisibility(View.GONE);
	}

	/**
	 * 更改字号大小
	 * 
	 * @param fontindex
	 */
	public void setFont(int fontindex) {
		// The size comes from FontService for the given index and goes to the title, the content
		// and every row in vlist. Rows built after this call keep their default size until setFont
		// runs again.
		int textSize = fontService.GetFontSize(fontindex);

		holder.mtxt_title.setTextSize(textSize);
		holder.mtxt_content.setTextSize(textSize);

		for (int i = 0; i < vlist.size(); i++) {
			SelectViewHolder sHolder = (SelectViewHolder) vlist.get(i)
					.getTag();
			sHolder.txt.setTextSize(textSize);
		}

	}

	private void initTopic() {
		if (info != null) {
			// 保存最近做过的题目
			mActivity.saverecently(info);

			// Property 3 holds the title HTML and property 5 the content HTML.
			tmhtml = ConvertHelper.ConvertToStr(info.getProperty(3));
			jxhtml = ConvertHelper.ConvertToStr(info.getProperty(5));

			String imgpaths = ConvertHelper.ConvertToStr(info
					.getProperty(8));

			// Paths may be separated by '|' or ','; both become commas. A blank value or a lone
			// comma means no images: '|' becomes ',' and takes the plain branch, while
			// 'a.png|b.png' becomes two paths passed to downImg.
			imgpaths = imgpaths.replace("|", ",");
			if (",".equals(imgpaths.trim()) || "".equals(imgpaths.trim())) {
				holder.mtxt_title.setText(Html.fromHtml(tmhtml));
				holder.mtxt_content.setText(Html.fromHtml(jxhtml));
			} else {
				String[] strimg = imgpaths.split(",");
				mActivity.downImg(strimg, tmhtml, jxhtml);
			}

			// Options are property 4 split on the literal '<br/>' tag; setdx and setmx skip the
			// blank pieces.
			String[] arroption = ConvertHelper.ConvertToStr(info.getProperty(4))
					.trim().split("<br/>");
			// Property 2 picks the row style: 'dx' builds radio rows, 'mx' builds checkbox rows,
			// and anything else clears the option area.
			if (ConvertHelper.ConvertToStr(info.getProperty(2)).equals("dx")) {
				// 单选题
				setdx(arroption, doinfo);
			} else if (ConvertHelper.ConvertToStr(info.getProperty(2)).equals(
					"mx")) {
				// 多选题
				setmx(arroption, doinfo);
			} else {
				// 非选择题
				holder.mselect_layout.removeAllViews();
			}
			// 设置字号
			fontindex = fontService.GetFont(mActivity);
			// Runs after the option rows exist, so the rows get the saved size as well.
			setFont(fontindex);

			// When property 10 is true and a stored answer exists, the answer line shows the
			// correct answer (property 7) and the stored one (doinfo property 4). A doinfo
			// property 5 of 1 picks the tick icon.
			if (ConvertHelper.ConvertToBool(info.getProperty(10)) && doinfo != null) {
				holder.mtxt_answer.setText("正确答案："
						+ ConvertHelper.ConvertToStr(info.getProperty(7)) + "，您的答案："
						+ ConvertHelper.ConvertToStr(doinfo
								.getProperty(4)));
				if (ConvertHelper.ConvertToInt(doinfo
						.getProperty(5)) == 1) {
					holder.mimg_rightorwrong.setImageResource(R.drawable.icon_yes);
				} else {
					holder.mimg_rightorwrong.setImageResource(R.drawable.icon_no);
				}
			} else {
				holder.mtxt_answer.setText("正确答案："
						+ ConvertHelper.ConvertToStr(info.getProperty(7)));
			}
			// The icon and the answer area follow property 10, so an unanswered question keeps the
			// correct answer hidden even though its text was set above.
			SetIsdo();
		}
	}

	private void SetIsdo() {
		if (info != null) {
			if (ConvertHelper.ConvertToBool(info.getProperty(10))) {
				holder.mimg_rightorwrong.setVisibility(View.VISIBLE);
				holder.manswer_layout.setVisibility(View.VISIBLE);
			} else {
				holder.mimg_rightorwrong.setVisibility(View.GONE);
				holder.manswer_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the rows from scratch. Old rows and vlist are cleared first so that each index
	 * captured by a listener matches the new list.
	 */
	private void setdx(String[] arr, DotopicInfo doinfo) {
		holder.mselect_layout.removeAllViews();
		vlist.clear();
		String manswer = "";
		if (doinfo != null) {
			manswer = ConvertHelper.ConvertToStr(doinfo.getProperty(4));
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].trim().length() > 0) {
				View sView = Inflater.inflate(R.layout.topicdetail_item_select, null);
				SelectViewHolder sHolder = new SelectViewHolder();
				sHolder.layout = (RelativeLayout) sView
						.findViewById(R.id.main_layout);
				sHolder.ckb = (CheckBox) sView.findViewById(R.id.ckb_box);
				sHolder.ckb.setVisibility(View.GONE);
				sHolder.rdbtn = (RadioButton) sView.findViewById(R.id.rdbtn);
				sHolder.rdbtn.setVisibility(View.VISIBLE);
				sHolder.txt = (TextView) sView.findViewById(R.id.txt_title);
				sHolder.txt.setText(arr[i]);
				sView.setTag(sHolder);
				// An unanswered question starts with nothing checked.
				if (!ConvertHelper.ConvertToBool(info.getProperty(10))) {
					sHolder.rdbtn.setChecked(false);
				} else {
					// A row is checked when its first character equals the stored answer, e.g. the
					// row 'B. Paris' with stored answer 'B'.
					if (arr[i].trim().substring(0, 1).equals(manswer)) {
						sHolder.rdbtn.setChecked(true);
					} else {
						sHolder.rdbtn.setChecked(false);
					}
				}
				holder.mselect_layout.addView(sView);
				vlist.add(sView);

				// index is this row's place in vlist, which skips blank options.
				final int index = vlist.size() - 1;
				// The same listener on the row, the radio button and the text lets a tap anywhere
				// on the row choose it.
				View.OnClickListener sListener = new View.OnClickListener() {

					public void onClick(View v) {
						setdxselected(index);
					}
				};
				sHolder.layout.setOnClickListener(sListener);
				sHolder.rdbtn.setOnClickListener(sListener);
				sHolder.txt.setOnClickListener(sListener);
			}
		}
	}

	/**
	 * Acts only while property 10 is false. finishdo sets it true, so the first choice is final
	 * and later taps only hide the footer. The answer is the first character of the chosen row's
	 * text.
	 */
	private void setdxselected(int index) {
		mActivity.hidefoot();
		if (info != null
				&& !ConvertHelper.ConvertToBool(info.getProperty(10))
				&& vlist.size() > index) {
			SelectViewHolder sHolder = (SelectViewHolder) vlist
					.get(index).getTag();
			sHolder.rdbtn
					.setButtonDrawable(android.R.drawable.radiobutton_on_background);
			String answer = sHolder.txt.getText().toString().trim()
					.substring(0, 1);
			finishdo(answer);
		}
	}

	private void setmx(String[] arr, DotopicInfo doinfo) {
		holder.mselect_layout.removeAllViews();
		vlist.clear();
		String manswer = "";
		if (doinfo != null) {
			manswer = ConvertHelper.ConvertToStr(doinfo.getProperty(4));
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].trim().length() > 0) {
				View sView = Inflater.inflate(R.layout.topicdetail_item_select, null);
				SelectViewHolder sHolder = new SelectViewHolder();
				sHolder.layout = (RelativeLayout) sView
						.findViewById(R.id.main_layout);
				sHolder.ckb = (CheckBox) sView.findViewById(R.id.ckb_box);
				sHolder.ckb.setVisibility(View.VISIBLE);
				sHolder.rdbtn = (RadioButton) sView.findViewById(R.id.rdbtn);
				sHolder.rdbtn.setVisibility(View.GONE);
				sHolder.txt = (TextView) sView.findViewById(R.id.txt_title);
				sHolder.txt.setText(arr[i]);
				sView.setTag(sHolder);
				if (!ConvertHelper.ConvertToBool(info.getProperty(10))) {
					sHolder.ckb.setChecked(false);
				} else {
					// Matching is by containment: with stored answer 'AC', the rows starting with
					// A and C are checked and the row starting with B is not.
					if (manswer.indexOf(arr[i].trim().substring(0, 1)) > -1) {
						sHolder.ckb.setChecked(true);
					} else {
						sHolder.ckb.setChecked(false);
					}
				}
				holder.mselect_layout.addView(sView);

				vlist.add(sView);

				final int index = vlist.size() - 1;
				View.OnClickListener sListener = new View.OnClickListener() {

					public void onClick(View v) {
						SelectViewHolder h = (SelectViewHolder) vlist.get(index)
								.getTag();
						// 复选框被直接点击时已自行切换状态
						if (v != h.ckb && !ConvertHelper.ConvertToBool(info
								.getProperty(10))) {
							if (h.ckb.isChecked()) {
								h.ckb.setChecked(false);
							} else {
								h.ckb.setChecked(true);
							}
						}
					}

				};

				sHolder.layout.setOnClickListener(sListener);
				sHolder.ckb.setOnClickListener(sListener);
				sHolder.txt.setOnClickListener(sListener);
			}
		}

		// The confirm button is added only when at least one row exists, and after the rows, so it
		// appears last. It is kept in the holder so its click handler can hide it.
		if (vlist.size() > 0) {
			holder.mBtnSure = new Button(mContext);
			holder.mBtnSure.setText(mContext
					.getString(R.string.button_sure_title));
			holder.mselect_layout.addView(holder.mBtnSure);

			// Only an unanswered question gets a click handler; an answered one gets a hidden
			// button.
			if (!ConvertHelper.ConvertToBool(info.getProperty(10))) {
				holder.mBtnSure.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mActivity.hidefoot();
						String answer = "";
						// Concatenates the first characters of the checked rows in row order, e.g.
						// rows A, B, C with A and C checked give 'AC'.
						for (int i = 0; i < vlist.size(); i++) {
							SelectViewHolder sHolder = (SelectViewHolder) vlist
									.get(i).getTag();
							String answerstr = sHolder.txt.getText()
									.toString().trim().substring(0, 1);
							if (sHolder.ckb.isChecked()) {
								answer = answer + answerstr;
							}
						}
						if (answer == "") {
							Toast.makeText(mContext, "您还未选择答案！",
									Toast.LENGTH_LONG).show();
						} else {
							finishdo(answer);
							// Once an answer is submitted, only the row toggles remain, and they
							// change nothing because property 10 is now true.
							holder.mBtnSure.setVisibility(View.GONE);
						}
					}
				});
			} else {
				holder.mBtnSure.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Property 10 is set before anything else, so the option handlers stop accepting input. The
	 * activity's total is reset to 0 first and set to 1 only for a correct answer.
	 */
	private void finishdo(String answer) {
		mActivity.setTotal(0);
		if (info != null) {
			// 标注已完成
			info.setProperty(10, true);

			// 显示正确答案和结果
			holder.manswer_layout.setVisibility(View.VISIBLE);

			// 保存答题信息
			int tid = ConvertHelper.ConvertToInt(info.getProperty(0));
			int cpid = ConvertHelper.ConvertToInt(info.getProperty(1));
			// Reuses the stored record for this question id if there is one; otherwise a new
			// record is filled with the question id, cid, sid and the question's property 1.
			DotopicInfo doinfo = dohelper.find(tid);
			if (doinfo == null) {
				doinfo = new DotopicInfo();
				doinfo.setProperty(1, cid);
				doinfo.setProperty(2, sid);
				doinfo.setProperty(3, cpid);
				doinfo.setProperty(0, tid);

			}
			holder.mtxt_answer.setText("正确答案："
					+ info.getProperty(7).toString() + "，您的答案："
					+ answer);
			// Correctness is exact string equality, so 'CA' against a correct answer of 'AC'
			// counts as wrong.
			if (info.getProperty(7).toString()
					.equals(answer)) {
				mActivity.setTotal(1);
				doinfo.setProperty(5, 1);
				holder.mimg_rightorwrong.setImageResource(R.drawable.icon_yes);
			} else {
				doinfo.setProperty(5, 0);
				holder.mimg_rightorwrong.setImageResource(R.drawable.icon_no);
			}
			holder.mimg_rightorwrong.setVisibility(View.VISIBLE);

			doinfo.setProperty(4, answer);

			// A count query on tid decides between update and insert.
			if (dohelper.getCount(" and tid=" + tid) > 0) {
				dohelper.update(doinfo);
			} else {
				dohelper.add(doinfo);
			}

			// Tells the activity that the stored answers have changed.
			mActivity.setIsUpdate(true);
		}
	}

	private class ViewHolder {
		TextView mtxt_ts;
		ProgressBar mprogressBar;
		RelativeLayout mprog_layout;
		ScrollView mscrollView;
		LinearLayout mcontent_layout;
		ImageView mimg_rightorwrong;
		TextView mtxt_title;
		LinearLayout mselect_layout;
		LinearLayout manswer_layout;
		TextView mtxt_answer;
		TextView mtxt_content;
		Button mBtnSure;
	}

	private class SelectViewHolder {
		RelativeLayout layout;
		CheckBox ckb;
		RadioButton rdbtn;
		TextView txt;
	}
}
