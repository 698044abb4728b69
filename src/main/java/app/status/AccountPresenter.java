/*
 * Decides what to show for the account snapshot kept by a StatusHolder, and loads the profile into
 * that holder. handleAction works on a copy of the snapshot and branches on the parser mode. It
 * either starts a login check through TaskManager, shows a toast with a count difference, or opens
 * a web dialog whose callback makes TaskManager sync tasks. login asks ApiClient for the profile
 * and stores a JSON result in the holder. It then reports success or failure to an optional
 * callback on a background thread.
 */
package app.status;

import org.json.JSONObject;

import app.api.ApiClient;
import app.dialog.WebDialog;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.profile.AccountForm;
import app.profile.ProfileForm;

import app.strings.Strings;

import app.task.TaskManager;

public class AccountPresenter {
  private StatusHolder status;

  public AccountPresenter(StatusHolder status) {
    this.status = status;
  }

  /**
   * Callback for TaskManager.checkLogin. It reads the form from TaskManager rather than from the
   * holder snapshot, and opens the dialog only when logged in and that form has profile data.
   */
  private static void refreshIfLoggedIn(boolean isLoggedIn) {
    AccountForm form = TaskManager.getInstance().getCurrentForm();
    if (isLoggedIn) {
      if (form.getForm() != null) {
        WebDialog.showUrlWithBackground(form.buildQuery(), false, 0,
            AccountPresenter::reloadAfterError);
      }
    }
  }

  public void handleAction() {
    // Fetch current form and token data
    AccountForm form = status.getSnapshot();
    if (form == null || form.getParser() == null) {
      return; // early return if data missing
    }

    // The counter mode hands off to the login check and skips every branch below.
    if (form.getParser().getMode() == AccountForm.counter) {
      // User logged in check flow
      TaskManager.getInstance()
          .checkLogin(AccountPresenter::refreshIfLoggedIn);
      return;
    }

    if (form.getParser().getMode() != AccountForm.DEFAULT_MODE) {
      return;
    }

    String requestUrl = form.buildQuery();

    if (form.getForm() == null) {
      showError(Strings.get("",
          ""));
      return;
    }

    // Count above age: show the difference instead of the dialog
    if (form.getForm().getCount() > form.getForm().getAge()) {
      // Example: count 5 and age 3 format the looked-up string with 2. A count equal to the age
      // falls through to the dialog instead.
      String message = String.format(AppInfoUtils.lookupValue(
              Strings.get("",
                  "")),
          form.getForm().getCount() - form.getForm().getAge());
      AppUtils.showToastAsync(message);
      return;
    }

    // Otherwise show the dialog and reload when it calls back
    WebDialog.showUrlWithBackground(requestUrl, false, 0,
        AccountPresenter::reloadAfterFailure);
  }

  private static void reloadAfterError() {
    TaskManager.getInstance().syncTasks();
  }

  private static void reloadAfterFailure() {
    TaskManager.getInstance().syncTasks();
  }

  private void showError(String message) {
    AppUtils.logDebug(Strings.get("", "") + message);
  }

  /**
   * The callback is optional: with null, a JSON profile is still stored in the holder but nothing
   * is reported.
   */
  public void login(AccountCallback loginCallback) {
    ApiClient.getInstance()
        .fetchProfile(new ApiClient.Callback() {
          @Override
          public void onFailure(String message) {
            if (loginCallback != null) {
              AppUtils.runInBackground(() -> failCallback(loginCallback));
            }
          }

          private static void failCallback(AccountCallback loginCallback) {
            loginCallback.success(false);
          }

          @Override
          public void onResult(int statusCode, Object response,
              String message) {
            if (response instanceof JSONObject) {
              ProfileForm formData = new ProfileForm();
              formData.parseJson(response.toString());
              // Storing the profile marks the holder synced and queues its listener notification
              // before the login callback is queued.
              status.updateSnapshot(formData);
              if (loginCallback != null) {
                AppUtils.runInBackground(
                    () -> successCallback(loginCallback));
              }
            } else {
              // A non-JSON response counts as a failure and leaves the snapshot unchanged.
              if (loginCallback != null) {
                AppUtils.runInBackground(
                    () -> failCallbackAfterResponse(loginCallback));
              }
            }
          }

          private static void failCallbackAfterResponse(
              AccountCallback loginCallback) {
            loginCallback.success(false);
          }

          private static void successCallback(
              AccountCallback loginCallback) {
            loginCallback.success(true);
          }
        });
  }

  public interface AccountCallback {
    void success(boolean success);
  }
}
