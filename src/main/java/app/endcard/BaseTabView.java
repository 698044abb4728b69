/*
 * Hosts a web-based end card and relays messages both ways between the page and native services.
 * The constructor reads a style index from StateHolder, inflates the layout, swaps placeholders
 * for the loading card, the web bridge panel and the error view, then registers with
 * ActivityTracker, ConfigStore and EventHub. Page commands arrive through onMessage(String,
 * JSONObject), which branches to downloads, dialogs, settings and referrer lookups. Replies and
 * pushed events leave through callJs and the dispatcher that initViews builds. The attached and
 * reported flags gate the one-time initial push, and resumePending defers a preference push until
 * ActivityTracker reports LEVEL_IDLE.
 */
package app.endcard;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;
import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.ActionPayload;
import app.prefs.ConstPref;
import app.prefs.CounterPref;
import app.prefs.DataModel;
import app.prefs.FlagPref;
import app.prefs.IntPref;
import app.prefs.LevelPref;
import app.prefs.PrefBundle;
import app.prefs.RangePref;
import app.prefs.ResultData;
import app.prefs.SettingsScreen;

import app.model.json.JsonModel;

import app.media.group.MediaGroup;
import app.media.group.UrlClassifier;

import app.util2.StopwatchRegistry;
import app.util2.EventHub;

import dialogqueue.DialogManager;

import app.log.AppUtils;

import app.dialog.DownloadTipPopup;
import app.dialog.WebDialog;

import app.ui.widget.AbnormalView;
import app.ui.widget.LoadingView;

import app.lifecycle.PageStack;
import app.lifecycle.ActivityTracker;
import app.lifecycle.RemoteConfig;

import app.model2.Account;

import app.api.ActionRegistry;
import app.api.Analytics;
import app.api.ApiClient;

import app.cache2.CacheFacade;

import app.info.AppInfoManager;
import app.info.AppInfoUtils;

import app.locale.LocaleConfig;

import app.track.StateHolder;

import app.config3.TabRegistry;

import store.ConfigStore;

import app.channel.EventBus;

import app.router.MessageRouter;

import app.referrer.client.InstallReferrerManager;

import app.ui.tab.TabManager;

import app.strings.Strings;

import app.download3.DownloadManager;

import app.storage.StorageManager;

import navigation.NavigationManager;

import app.settings.SettingsStore;

import settings.RecordItem;

import app.selection.MediaSelection;

import api.session.Session;

import app.settings.Settings2;

import app.media.chapter.Chapter;

import app.bridge.AppBridge;

import app.card.BaseCardView;

import app.dispatch.Dispatcher;

import com.blankj.utilcode.util.LogUtils;

/**
 * 结尾卡片容器视图，负责与前端的消息交互
 */
public class BaseTabView extends BaseCardView implements WebBridgeView.Callback, AbnormalView.OnRetryListener, Session.StateListener, EventHub.MessageListener, ActivityTracker.CountListener, AppBridge
{

	/**
	 * Root container found in initViews; its background follows style and error state, and it
	 * anchors the loading view and the download popup.
	 */
	protected ConstraintLayout containerLayout;
	/**
	 * Replaces the endcard placeholder, calls back into this view, and is the target the
	 * dispatcher is built on.
	 */
	private WebBridgeView endCardPanel;
	/**
	 * Loading card, visible only while updateLoadingState(true) is in effect.
	 */
	private EndCardView endCardView;
	protected AbnormalView abnormalView;
	/**
	 * Stays null until the end of initViews; while it is null, callJs drops every message without
	 * error.
	 */
	protected Dispatcher dispatcher;
	/**
	 * Set to true only by onAttach; sendInitialParams does nothing until it is true.
	 */
	protected boolean attached;
	private DownloadTipPopup popupTip;
	/**
	 * Index from the StateHolder config for this card type; values 1, 2 and 3 select colors and
	 * names, and any other value leaves the background and page names unset.
	 */
	private int style;
	/**
	 * Set once the initial push completes; this class never clears it, so sendInitialParams sends
	 * at most one complete push per instance.
	 */
	protected boolean reported;
	/**
	 * 置位后在 LEVEL_IDLE 时补发一次数据
	 */
	public boolean resumePending = false;

	/**
	 * 构造函数：初始化容器视图、样式、事件监听
	 *
	 * @param context  上下文
	 * @param cardType 卡片类型
	 */
	public BaseTabView(Context context, int cardType)
	{
		super(context, cardType);

		// Read before inflating because initViews, called next, branches on style.
		this.style = StateHolder.getInstance().getConfig(cardType).index;

		// Attaches the layout to this view, so the findViewById calls in initViews resolve against
		// it.
		LayoutInflater.from(context).inflate(R.layout.root_endcard, this);
		initViews();
		// Registration comes after the views exist, so listener callbacks that touch views find
		// them set.
		registerListeners();
	}

	/**
	 * Sends the preference bundle and stored config to the page once, after the page attached and
	 * ConfigStore is ready.
	 */
	private void sendInitialParams()
	{
		try
		{
			AppUtils.logDebug(Strings.decode("", "") + reported + Strings.decode("", "") + attached +
					Strings.decode("", "") + ConfigStore.getInstance().isReady());
			if(!reported)
			{
				// Returns without setting reported, so a later refreshContent, for example from
				// onStateChange, retries the push.
				if (!attached || !ConfigStore.getInstance().isReady())
					return;
				JSONObject stuJson = ApiClient.getInstance().buildParamJson();
				if (stuJson == null)
					return;

				// The parameter JSON is nested under one key inside the preference bundle, so the
				// page receives both in a single message.
				String prefStr = PrefBundle.create().toJsonString();

				JSONObject prefJson = new JSONObject(prefStr);
				prefJson.put(Strings.decode("", ""), stuJson);
				callJs(Strings.decode("", ""), prefJson.toString());

				// The stored config goes out as a second message, and only when one exists.
				JsonModel prevData = ConfigStore.getInstance().getConfig();
				if (prevData != null)
					callJs(Strings.decode("", ""), prevData.toJsonString());

				// Set only after both sends; a JSONException earlier leaves it false, so the next
				// call repeats the push even if the first message already went out.
				reported = true;

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	private void updateAbnormalView(boolean visible)
	{
		// The mode is chosen from ActionRegistry readiness whether or not the view is shown.
		abnormalView.setVisibility(visible ? VISIBLE : GONE);

		if (ActionRegistry.getInstance().isReady())
			abnormalView.setMode(AbnormalView.MODE_NO_RESP);
		else
			abnormalView.setMode(AbnormalView.MODE_OFF_NET);

		// Abnormal reporting happens only when the view is shown and the card config has a
		// non-null title, which is passed as the URL.
		if (visible)
		{
			String url = StateHolder.getInstance().getConfig(cardType).title;
			if (url != null)
				abnormalView.reportAbnormal(true, url, null, null);
		}

		// Style 1 only: light background while the error view is shown and the dark style-1
		// background from initViews otherwise.
		if (style == 1)
			containerLayout.setBackgroundColor(AppUtils.toOpaqueColor(visible ? 0xF5F6F9 : 0x333953));
	}

	/**
	 * 把账户写入 JSON 并发给前端
	 *
	 * @param objJson 要发送的 JSON 对象
	 * @param acct    账户对象
	 */
	private void putAccount(JSONObject objJson, Account acct)
	{
		try
		{
			// Mutates the caller's object by adding the account, then sends that whole object.
			objJson.put(Strings.decode("", ""), acct.toJsonObject());
			callJs(Strings.decode("", ""), objJson.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks up referrer groups of the requested type and reports details of the first group; null
	 * or empty results send nothing.
	 */
	private void handleReferrerQuery(JSONObject objJson) throws JSONException
	{
		if (objJson == null)
			return;

		// The type key is required (getString throws when it is absent), while the index is
		// optional and defaults to 0.
		String type = objJson.getString(Strings.decode("", ""));
		int index = 0;
		if (objJson.has(Strings.decode("", "")))
			index = objJson.getInt(Strings.decode("", ""));

		List<MediaGroup> results = InstallReferrerManager.getInstance().getReferrersByType(UrlClassifier.fromName(type), index);
		if (results != null && results.size() > 0)
		{
			MediaGroup first = results.get(0);
			// Only the first group is used; it is selected before the reply is built.
			MediaSelection.select(first.getKey());
			JSONObject resultJson = new JSONObject();
			try
			{
				Chapter item = first.getItemAt(0);
				resultJson.put(Strings.decode("", ""), first.getUrl());
				// Title and duration are added only when the group has a first item; the other
				// fields are always sent.
				if (item != null)
				{
					resultJson.put(Strings.decode("", ""), item.getTitle());
					resultJson.put(Strings.decode("", ""), item.getDuration());
				}
				resultJson.put(Strings.decode("", ""), first.getGenre());
				resultJson.put(Strings.decode("", ""), first.getPosition());
				resultJson.put(Strings.decode("", ""), first.countItemsDuration());
				resultJson.put(Strings.decode("", ""), first.sumSizes());

				callJs(Strings.decode("", ""), resultJson.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
				// The exception text is also shown as a toast, besides being printed.
				AppUtils.showToastAsync(e.toString());
			}
		}
	}

	private void updateByType(int type)
	{
		// Type 2 shows the error view and type 1 shows loading; any other type hides both, for
		// example 0 hides both views.
		updateAbnormalView(type == 2);
		// 更新加载状态视图
		updateLoadingState(type == 1);
	}

	private void handleLoginResult(JSONObject account)
	{

		if (account == null)
			return;

		ResultData resultData = new ResultData();
		resultData.fromJsonObject(account);
		// Only the USED result type acts: config is reset and the first referrer group of a fixed
		// type is fetched again by its URL.
		if (resultData.getType().equals(ResultData.USED))
		{
			ConfigStore.getInstance().reset();
			List<MediaGroup> results = InstallReferrerManager.getInstance().getReferrersByType(Strings.decode("", ""), 0);
			if (results != null && results.size() > 0)
			{
				MediaGroup first = results.get(0);
				InstallReferrerManager.getInstance().fetchReferrer(first.getUrl(), null);
			}
		}

	}


	/**
	 * 切换加载视图，隐藏时上报耗时
	 */
	private void updateLoadingState(boolean visible)
	{
		String trackingName = null;//加载跟踪名称
		String pageName = null;//页面名称
		// Only styles 1 and 2 set names; for style 3 or others both stay null and are passed on as
		// null.
		if (style == 1)
		{
			trackingName = Strings.decode("", "");
			pageName = Strings.decode("", "");
		} else if (style == 2)
		{
			trackingName = Strings.decode("", "");
			pageName = Strings.decode("", "");
		}

		endCardView.setVisibility(visible ? VISIBLE : GONE);
		if (visible)
		{
			StopwatchRegistry.beginTimingFor(trackingName);
			// Loading times out after 600000 ms, which is ten minutes.
			LoadingView.showWithTimeout(containerLayout, 600000L);
		} else
		{
			LoadingView.hide(containerLayout);
			// Copied into an effectively final local so the anonymous map initializer can read it.
			String finalTrackingName = trackingName;
			Analytics.reportEvent(trackingName, pageName, new HashMap<String, String>()
			{
				{
					// Elapsed time since beginTimingFor under the same name, sent as a string.
					put(Strings.decode("", ""), "" + StopwatchRegistry.elapsedFor(finalTrackingName));
				}
			});
		}
	}

	/**
	 * Parses a SettingsScreen and branches on its title; an empty title does nothing.
	 */
	private void handleSettingsAction(JSONObject dataJson) throws JSONException
	{
		if (dataJson == null)
			return;

		SettingsScreen data = new SettingsScreen();
		data.fromJsonObject(dataJson);

		if (TextUtils.isEmpty(data.getTitle()))
			return;

		if (data.getTitle().equals(SettingsScreen.KEY_01))
		{
			// Cancels running downloads and clears pending ones before reporting the page.
			DownloadManager.getInstance().cancelAll();
			DownloadManager.getInstance().clearPending();
			Analytics.reportPage(Strings.decode("", ""), Strings.decode("", ""), null, Strings.decode("", ""));
		} else if (data.getTitle().equals(SettingsScreen.KEY_02))
		{
			JSONObject clearPref = dataJson.getJSONObject(Strings.decode("", ""));
			// Forwards the nested object unchanged through EventHub.
			EventHub.dispatch(EventHub.TopicNames.TAG, EventHub.TopicNames.VALUE_1, clearPref);
		} else if (data.getTitle().equals(SettingsScreen.KEY_03))
		{
			// getString and getBoolean throw JSONException when a key is missing, so any missing
			// field ends this branch and propagates out of onMessage.
			JSONObject prefJson = dataJson.getJSONObject(Strings.decode("", ""));
			prefJson.getString(Strings.decode("", ""));
			String prefValue = prefJson.getString(Strings.decode("", ""));
			boolean option = prefJson.getBoolean(Strings.decode("", ""));
			if (!TextUtils.isEmpty(prefValue))
				WebDialog.showUrlDefault(prefValue, option, null);
		} else if (data.getTitle().equals(SettingsScreen.KEY_04))
		{
			// Both detail title and summary must be non-empty; the detail title then chooses show
			// or hide for the top page.
			if (TextUtils.isEmpty(data.getDetail().getTitle()) || TextUtils.isEmpty(data.getDetail().getSummary()))
				return;

			if (data.getDetail().getTitle().equals(SettingsScreen.DetailPref.KEY_01))
				EventBus.getInstance().notifyShow(PageStack.getInstance().getTop(), 0);
			else if (data.getDetail().getTitle().equals(SettingsScreen.DetailPref.KEY_02))
				EventBus.getInstance().notifyHide(PageStack.getInstance().getTop(), 0);
		} else if (data.getTitle().equals(SettingsScreen.KEY_06))
		{
			// The detail icon selects a reward slot (5, 8, 11 or 10), and each slot opens its
			// dialog only when EventBus has a pending entry for it.
			if (data.getDetail().getIcon().equals(SettingsScreen.DetailPref.KEY_03))
			{
				if (EventBus.getInstance().findPending(5) == null)
					return;

				DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(5, null, data.getDetail().getPosition(), data.getDetail().getOffset()), null);
			} else if (data.getDetail().getIcon().equals(SettingsScreen.DetailPref.KEY_04))
			{
				if (EventBus.getInstance().findPending(8) == null)
					return;

				DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(8, null, data.getDetail().getPosition(), data.getDetail().getOffset()), null);
			} else if (data.getDetail().getIcon().equals(SettingsScreen.DetailPref.KEY_05))
			{
				if (EventBus.getInstance().findPending(11) == null)
					return;

				DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(11, null, data.getDetail().getPosition(), data.getDetail().getOffset()), null);
			} else if (data.getDetail().getIcon().equals(SettingsScreen.DetailPref.KEY_07))
			{
				// Refreshes, then resets the config and pushes the resulting config to the page
				// before checking slot 10.
				ConfigStore.getInstance().refresh();
				ConfigStore.getInstance().reset();
				JsonModel session = ConfigStore.getInstance().getConfig();
				if (session != null)
					callJs(Strings.decode("", ""), session.toJsonString());

				if (EventBus.getInstance().findPending(10) == null)
				{
					AppUtils.logDebug(Strings.decode("", ""));
					return;
				}

				List<MediaGroup> results = InstallReferrerManager.getInstance().getReferrersByType(Strings.decode("", ""), 0);
				// With a referrer group available, the dialog receives that group and zero
				// position and offset; otherwise it receives the detail position and offset.
				if (results != null && results.size() > 0)
				{
					DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(10, results.get(0), 0, 0), null);
				} else
					DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(10, null, data.getDetail().getPosition(), data.getDetail().getOffset()), null);
			}

		} else if (data.getTitle().equals(SettingsScreen.KEY_05))
		{
			// The letter dialog is shown through the checking variant with a true flag.
			DialogManager.showWithCheck(DialogManager.TYPE_LETTER, true, null, null);
		}
	}

	private void handleDownload(JSONObject objJson) throws JSONException
	{
		if (objJson == null)
			return;

		// All four fields are required; a missing one throws before any download starts.
		String name = objJson.getString(Strings.decode("", ""));
		String label = objJson.getString(Strings.decode("", ""));
		String packageName = objJson.getString(Strings.decode("", ""));
		String url = objJson.getString(Strings.decode("", ""));
		// A package equal to this app's own only enables RemoteConfig and starts no download.
		if (AppUtils.getPackageName().equals(packageName))
		{
			RemoteConfig.getInstance().setEnabled(true);
		} else if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url))
		{
			DownloadManager.getInstance().startDownload(null, label, name, url, packageName);
			// The popup is posted separately and anchored to the container.
			AppUtils.runInBackground(() -> showPopup(url));
		}
	}

	private void sendCurrentData()
	{
		// Sends the settings model, not the config that sendInitialParams pushes; nothing is sent
		// when it is null.
		JsonModel model = ConfigStore.getInstance().getSettings();
		if (model == null)
			return;

		try
		{
			callJs(Strings.decode("", ""), model.toJsonString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void sendRaw(JSONObject objJson)
	{
		try
		{
			callJs(Strings.decode("", ""), objJson.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void handleCountAsync(JSONObject objJson)
	{
		try
		{
			PrefBundle.create().toJsonString();
			// Sends the given preference object; called from onLevelChanged with a freshly built
			// bundle.
			callJs(Strings.decode("", ""), objJson.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Each call with VISIBLE notifies the page, including repeated calls while already
		// visible.
		if (visibility == VISIBLE)
			this.sendNotify();
	}

	//外来回传的消息

	@Override
	public void onMessage(String command, JSONObject objJson) throws JSONException
	{
		// Commands are compared in order and the first match wins. This branch saves a value from
		// the payload and then calls onAttach, which starts the initial push.
		if (command.equals(Strings.decode("", "")))
		{
			if (objJson != null)
			{
				String params = objJson.optString(Strings.decode("", ""));
				StorageManager.getInstance().saveValue(params);
			}

			onAttach();
		} else if (command.equals(Strings.decode("", "")))
		{
			// Expects a JSON array of package names, answered by sendAppInfo.
			sendAppInfo(objJson.optJSONArray(Strings.decode("", "")));
		} else if (command.equals(Strings.decode("", "")))
		{
			LevelPref level = new LevelPref();
			// Level 0 when ConfigStore is ready, 1 otherwise.
			level.setLevel(ConfigStore.getInstance().isReady() ? 0 : 1);
			String auth = level.toJsonString();
			callJs(Strings.decode("", ""), auth);
		} else if (command.equals(Strings.decode("", "")))
		{
			RangePref range = new RangePref();
			range.fromJsonObject(objJson);
			// Dispatches the range minimum, then runs an optional nested click action if the item
			// carries one.
			EventHub.dispatchWhat(EventHub.TagNames.TAG, range.getMinValue());
			if (objJson.has(Strings.decode("", "")))
			{
				JSONObject item = objJson.getJSONObject(Strings.decode("", ""));
				if (item.has(Strings.decode("", "")))
				{
					String action = item.getString(Strings.decode("", ""));
					handleClickAction(action);
				}
			}
		} else if (command.equals(Strings.decode("", "")))
		{
			// Acts only when the field is present and equals 1, dispatching the index of tab 1.
			if (objJson != null && objJson.has(Strings.decode("", ""))
					&& objJson.getInt(Strings.decode("", "")) == 1)
			{
				EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(1));
			}

		} else if (command.equals(Strings.decode("", "")))
		{
			handleLoginResult(objJson);
		} else if (command.equals(Strings.decode("", "")))
		{
			handleSettingsAction(objJson);
		} else if (command.equals(Strings.decode("", "")))
		{
			handleReferrerQuery(objJson);
		} else if (command.equals(Strings.decode("", "")) && objJson != null)
		{
			DataModel data = new DataModel();
			data.fromJsonObject(objJson);

		} else if (command.equals(Strings.decode("", "")) && objJson != null)
		{
			ActionPayload action = new ActionPayload();
			action.fromJsonObject(objJson);
			// Shares using the activity that hosts this view.
			EventBus.getInstance().shareByPayload(AppUtils.getActivity(this), action);
		} else if (command.equals(Strings.decode("", "")))
		{
			handleDownload(objJson);
		} else if (command.equals(Strings.decode("", "")))
		{
			subscribeConfig(objJson);
		} else if (command.equals(Strings.decode("", "")))
		{
			IntPref textZoom = new IntPref();
			textZoom.fromJsonObject(objJson);
			// Stores value2 of the parsed IntPref in cache slot 2.
			CacheFacade.getInstance().store(2, textZoom.getValue2());
		} else if (command.equals(Strings.decode("", "")))
		{
			String action = objJson.optString(Strings.decode("", ""));
			NavigationManager.getInstance().navigate(action);
		} else if (command.equals(Strings.decode("", "")))
		{
			// The preference JSON is built on the calling thread; only the send is posted.
			String settingStr = PrefBundle.create().toJsonString();
			JSONObject settingJson = new JSONObject(settingStr);
			AppUtils.runInBackground(() -> sendRaw(settingJson));
		} else if (command.equals(Strings.decode("", "")))
		{
			FlagPref flag = new FlagPref();
			flag.fromJsonObject(objJson);
			// A true flag saves its timestamp; a false flag resets the store.
			if (flag.isFlag())
				SettingsStore.saveTimestamp(flag.getTimestamp());
			else
				SettingsStore.reset();
		} else if (command.equals(Strings.decode("", "")))
		{
			LogUtils.d(Strings.decode("", "") + objJson);
			String code = objJson.optString(Strings.decode("", ""));

			// An empty code returns here, before onCustomMessage runs.
			if (code.isEmpty())
				return;

			JSONObject dataJson = objJson.optJSONObject(Strings.decode("", ""));
			// Known types are routed with this view as the AppBridge, so replies arrive in send().
			// Other types get a callback that adds the account to the original payload and sends
			// it back.
			if (MessageRouter.getInstance().isKnownType(code))
			{
				MessageRouter.getInstance().route(code, dataJson, this);
			} else
			{
				MessageRouter.getInstance().route(code, dataJson, (type, acct) ->
						saveAccountAsync(objJson, type, acct)
				);
			}
		}

		// Runs for every command, matched or not, unless a branch returned early or threw.
		this.onCustomMessage(command, objJson);
	}

	/**
	 * 供子类处理额外消息
	 */
	protected void onCustomMessage(String command, JSONObject objJson) throws JSONException
	{
	}

	@Override
	public void onLevelChanged(int level)
	{
		// Acts only at LEVEL_IDLE while resumePending is set; the flag is cleared first, so each
		// set flag yields one push, and a parse failure also consumes it.
		if (level == ActivityTracker.LEVEL_IDLE)
		{
			if (!resumePending)
				return;

			resumePending = false;
			String value = PrefBundle.create().toJsonString();
			JSONObject data = null;
			try
			{
				data = new JSONObject(value);
			} catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
			JSONObject finalData = data;
			AppUtils.runInBackground(() -> handleCountAsync(finalData));
		}
	}


	/**
	 * 按样式初始化背景和各子视图
	 */
	protected void initViews()
	{
		containerLayout = findViewById(R.id.container);
		String pageName = null;
		// Each style gets a background color and a page name for the error view; an unmatched
		// style keeps the layout's own background and a null page name.
		if (style == 1)
		{
			containerLayout.setBackgroundColor(AppUtils.toOpaqueColor(0x333953));
			pageName = Strings.decode("", "");
		} else if (style == 2)
		{
			containerLayout.setBackgroundColor(AppUtils.toOpaqueColor(0xF5F6F9));
			pageName = Strings.decode("", "");
		} else if (style == 3)
		{
			containerLayout.setBackgroundColor(AppUtils.toOpaqueColor(0xF5F6F9));
			pageName = Strings.decode("", "");
		}

		endCardView = new EndCardView(getContext(), style);
		// Swaps the placeholder for the new view while keeping its layout parameters.
		AppUtils.replaceViewKeepingLayout(findViewById(R.id.frame), endCardView);

		// 创建并设置 EndCard面板
		endCardPanel = new WebBridgeView(getContext());
		endCardPanel.setCallback(this);
		AppUtils.replaceViewKeepingLayout(findViewById(R.id.endcard), endCardPanel);

		abnormalView = new AbnormalView(getContext());
		abnormalView.setCallback(this);
		abnormalView.setPage(pageName);
		AppUtils.replaceViewKeepingLayout(findViewById(R.id.abnormal), abnormalView);

		popupTip = new DownloadTipPopup(getContext(), AppUtils.dpToPx(50.0F), true);
		popupTip.trackingId = Strings.decode("", "");
		// Created last, from the web panel; callJs drops anything sent before this line runs.
		dispatcher = Settings2.getInstance().createDispatcher(endCardPanel, style);


	}

	public void sendAppInfo(JSONArray dataJson) throws JSONException
	{
		// Null or empty input sends nothing. For example, an array of two names passes a
		// two-element list to queryConfig.
		if (dataJson == null || dataJson.length() <= 0)
			return;

		List<String> packages = new ArrayList<>();
		for (int i = 0; i < dataJson.length(); i++)
		{
			String pac = dataJson.optString(i);
			packages.add(pac);
		}

		Map<String, String> info = AppInfoUtils.queryConfig(packages);
		JSONObject infoJson = new JSONObject();

		// The reply holds language, country and script from the session locale, plus a nested
		// object of the per-package results.
		LocaleConfig config = AppInfoManager.getInstance().getSession();
		infoJson.put(Strings.decode("", ""), config.getLanguage());
		infoJson.put(Strings.decode("", ""), config.getCountry());
		infoJson.put(Strings.decode("", ""), config.getScript());
		JSONObject appJson = new JSONObject();
		for (String name : info.keySet())
			appJson.put(name, info.get(name));

		infoJson.put(Strings.decode("", ""), appJson);
		callJs(Strings.decode("", ""), infoJson.toString());
	}


	/**
	 * 重试：状态未就绪时只提示，否则刷新
	 */
	@Override
	public void onRetry(int mode)
	{
		// Any state other than 1 shows a toast and skips the refresh; the mode argument is not
		// read.
		if (ActionRegistry.getInstance().getState() != 1)
		{
			AppUtils.showToastAsync(AppInfoUtils.lookupValue(Strings.decode("", "")));
			return;
		}
		Settings2.getInstance().refresh();
	}

	public void sendNotify()
	{
		try
		{
			// A null message becomes an empty JSON object in callJs.
			callJs(Strings.decode("", ""), null);
		} catch (JSONException e)
		{
			e.printStackTrace();
			AppUtils.logDebug(String.format(Strings.decode("", ""), e.toString()));
		}
	}


	@Override
	public void send(String type, Account account)
	{
		// Null or empty type and null account are ignored; the send itself is posted.
		if (type == null || type.isEmpty() || account == null)
			return;

		AppUtils.runInBackground(() -> sendAccount(type, account));
	}

	private void sendAccount(String type, Account account)
	{
		// Builds a fresh object holding the type and the account, unlike putAccount, which reuses
		// the page payload.
		JSONObject objJson = new JSONObject();
		try
		{
			objJson.put(Strings.decode("", ""), type);
			objJson.put(Strings.decode("", ""), account.toJsonObject());
			LogUtils.d(Strings.decode("", ""), objJson);
			callJs(Strings.decode("", ""), objJson.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	void registerListeners()
	{
		ActivityTracker.getInstance().addCountListener(this);
		ConfigStore.getInstance().addListener(this);
		// The EventHub registration uses CodeNames.TAG, the only topic that onMessage(String,
		// Message) handles.
		EventHub.getInstance().register(EventHub.CodeNames.TAG, this);
	}

	public void onResumeSend()
	{
		try
		{
			// Sends an empty object, as sendNotify does, through its own topic.
			callJs(Strings.decode("", ""), null);
		} catch (JSONException e)
		{
			e.printStackTrace();
			AppUtils.logDebug(String.format(Strings.decode("", ""), e.toString()));
		}
	}

	public void sendCounter(int count)
	{
		// Wraps the count in a CounterPref and sends its JSON form.
		CounterPref counter = new CounterPref();
		counter.setCounter(count);
		try
		{
			callJs(Strings.decode("", ""), counter.toJsonString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onAction(int action, int v1, int v2)
	{
		// Only logs the action and both values.
		AppUtils.logDebug(Strings.decode("", "") + action
				+ Strings.decode("", "") + v1 + Strings.decode("", "") + v2);
	}

	/**
	 * 展示下载浮窗
	 *
	 * @param url 下载链接
	 */
	private void showPopup(String url)
	{
		// Shows the popup anchored to the container with the download URL.
		popupTip.showWithUrl(containerLayout, url);
	}

	private void saveAccountAsync(JSONObject objJson, String type, Account account)
	{
		// A null account sends nothing; the type argument is not read.
		if (account == null)
			return;

		AppUtils.runInBackground(() -> putAccount(objJson, account));
	}


	void onAttach()
	{
		// Set before refreshContent so the posted sendInitialParams sees the view as attached.
		attached = true;
		refreshContent();
		// Routes download events to a BridgeHolder wrapping this view.
		DownloadManager.getInstance().setListener(new BridgeHolder(this));
	}


	@Override
	public void onEvent(int oldType, int newType, int type)
	{
		// Only newType is used, and the view update is posted.
		AppUtils.runInBackground(() -> updateByType(newType));
	}

	public void refreshContent()
	{
		// Posts the push attempt; once reported is true, repeated calls send nothing.
		AppUtils.runInBackground(() -> sendInitialParams());
	}

	@Override
	public void refresh()
	{
		refreshContent();
	}

	@Override
	public void onStateChange(int oldType, int newType)
	{
		// Retries the initial push only when the previous state was 2.
		if (oldType == 2)
			refreshContent();
	}


	@Override
	public void onMessage(String cmd, Message msg)
	{
		try
		{
			// Maps each code to a SettingsScreen key and sends it; for example CODE_1 sends KEY_11
			// and CODE_4 sends KEY_13. CODE_0 is ignored.
			if (cmd.equals(EventHub.CodeNames.TAG))
			{
				if (msg.what == EventHub.CodeNames.CODE_0)
				{
					// 不处理

				} else if (msg.what == EventHub.CodeNames.CODE_1)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_11).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_2)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_08).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_3)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_09).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_10)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_10).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_4)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_13).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_5)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_12).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_6)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_14).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_7 && msg.obj instanceof RecordItem)
				{
					// The record's JSON becomes the detail data of a KEY_15 screen.
					JsonModel record = (RecordItem) msg.obj;
					SettingsScreen item = SettingsScreen.of(SettingsScreen.KEY_15);
					item.getDetail().setData(record.toJsonObject());
					String settings = item.toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_8)
				{
					String settings = SettingsScreen.of(SettingsScreen.KEY_16).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_9 && msg.obj instanceof String)
				{
					// The string payload is sent as is and must parse as a JSON object inside
					// callJs.
					callJs(Strings.decode("", ""), (String) msg.obj);
				} else if (msg.what == EventHub.CodeNames.CODE_11 && msg.obj != null && msg.obj instanceof ConstPref)
				{
					String settings = ((ConstPref) msg.obj).toJsonString();
					callJs(Strings.decode("", ""), settings);
				} else if (msg.what == EventHub.CodeNames.CODE_12)
					sendCurrentData();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void handleClickAction(String action)
	{
		if (TextUtils.isEmpty(action))
			return;

		// Three actions map to CODE_2, CODE_3 and CODE_5, the same codes onMessage(String,
		// Message) handles for this view's EventHub registration. The fourth action shows the
		// initial tab.
		if (action.equals(Strings.decode("", "")))
			EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_2);
		else if (action.equals(Strings.decode("", "")))
			EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_3);
		else if (action.equals(Strings.decode("", "")))
			EventHub.dispatchWhat(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_5);
		else if (action.equals(Strings.decode("", "")))
			TabRegistry.showInitialTab();
	}

	/**
	 * 通过 dispatcher 向前端发送消息
	 *
	 * @param topic   消息主题
	 * @param message 消息内容
	 */
	public void callJs(String topic, String message) throws JSONException
	{
		// Messages are dropped while the dispatcher is missing; a null message becomes an empty
		// object, and malformed text throws before dispatch.
		if (dispatcher == null)
			return;
		JSONObject objJson = message == null ? new JSONObject() : new JSONObject(message);
		dispatcher.dispatch(topic, objJson);
	}

	/**
	 * 监听标签数据变化，并把配置转发给前端
	 *
	 * @param objJson 前端传来的 JSON 对象
	 */
	private void subscribeConfig(JSONObject objJson)
	{
		// Passes a ChangeCallback to TabManager.removeListener under a decoded key; the callback
		// reacts to the count it receives.
		TabManager.getInstance().removeListener(Strings.decode("", ""), new TabManager.ChangeCallback()
		{
			@Override
			public void onStateChanged(String type, int count)
			{
				try
				{
					// Count 2 pushes a fresh preference bundle, built now and sent through a
					// posted task.
					if (count == 2)
					{
						String prefStr = PrefBundle.create().toJsonString();
						JSONObject prefJson = new JSONObject(prefStr);
						AppUtils.runInBackground(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									callJs(Strings.decode("", ""), prefJson.toString());
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
					} else
					{
						// Any other count defers a preference push to the next LEVEL_IDLE in
						// onLevelChanged.
						resumePending = true;
						JSONArray items = (JSONArray) objJson.get(Strings.decode("", ""));
						if (items == null || items.length() <= 0)
							return;

						// When the first item of the original payload's array matches a decoded
						// string, removeListener is called again with a null callback.
						String firstItem = (String) items.get(0);
						if (Strings.decode("", "").equals(firstItem))
							TabManager.getInstance().removeListener(Strings.decode("", ""), null);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		});
	}


}
