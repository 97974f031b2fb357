/*
 * Packs several deferred calls into one Runnable. kind picks the branch, and target, payload and
 * index are cast to whatever that branch needs. The two general constructors take the same values
 * in different argument order, so callers must match the order to the kind. Kind 2 routes a result
 * through a ResultRegistry. It goes to a waiting callback, or is stored for later when no callback
 * is registered.
 */
package app.tasks;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import callback.CallbackEntry;
import callback.ResultCallback;
import contract.ResultHolder;
import registry.ResultRegistry;

/**
 * Runnable that performs one of several deferred actions, selected by kind.
 *
 * Kinds: 0=IntentDispatcher.dispatch(intent, index), 1=notify, 2=deliver a result to its registered callback,
 * 3=deliver a send-intent failure, 4=setTypeface, 5=settle a bottom sheet.
 */
public final class DispatchRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final Object payload;
  public final int index;
  public DispatchRunnable(Object target, int index, Object payload, int kind) {
    this.kind = kind; this.target = target; this.index = index; this.payload = payload;
  }
  public DispatchRunnable(Object payload, Object target, int index, int kind) {
    this.kind = kind; this.payload = payload; this.target = target; this.index = index;
  }
  /**
   * Fixes kind to 5. index is passed on to the behaviour's call together with false.
   */
  public DispatchRunnable(BottomSheetBehavior target, View payload, int index) { this.kind = 5; this.target = target; this.payload = payload; this.index = index; }
  @Override public void run() {
    switch (kind) {
      case 0: { ((IntentDispatcher) payload).dispatch((Intent) target, index); return; }
      case 1: { ((SystemForegroundService) target).t.notify(index, (Notification) payload); return; }
      case 2: {
        Object result = ((ResultHolder) payload).value;
        ResultRegistry reg = (ResultRegistry) target;
        // index maps to a request key. An index with no key drops the result.
        String key = (String) reg.keysByIndex.get(index);
        if (key != null) {
          // When no entry is registered for the key, the result is parked in results and the key
          // leaves unclaimed.
          CallbackEntry entry = (CallbackEntry) reg.entries.get(key);
          if (entry != null) {
            ResultCallback cb = entry.callback;
            // The callback fires only if the key was still pending. Removing it means each key
            // delivers at most once.
            if (reg.pending.remove(key)) cb.onResult(result);
          } else { reg.unclaimed.remove(key); reg.results.put(key, result); }
        }
        return;
      }
      case 3: {
        // Builds an intent-sender-request result carrying the SendIntentException as an extra. It
        // is dispatched with result code 0, which is Activity.RESULT_CANCELED.
        Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) payload);
        ((ResultRegistry) target).dispatch(index, 0, intent);
        return;
      }
      case 4: { ((TextView) payload).setTypeface((Typeface) target, index); return; }
      default: { ((BottomSheetBehavior) target).E((View) payload, index, false); return; }
    }
  }
}
