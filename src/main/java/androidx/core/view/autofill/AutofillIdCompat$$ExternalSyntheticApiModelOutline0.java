/*
 * Static helpers that each wrap one Android framework call: new builders for accessibility
 * collection items and ad selection configurations, setting the MIME types an editor accepts, and
 * touch delegate info built from a region map.
 */
package androidx.core.view.autofill;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionFromOutcomesConfig;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.util.Map;

public final class AutofillIdCompat$$ExternalSyntheticApiModelOutline0 {
    public static AccessibilityNodeInfo.CollectionItemInfo.Builder m_3() {
        return new AccessibilityNodeInfo.CollectionItemInfo.Builder();
    }

    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the array reference itself, so later changes by the caller to that array show
        // through the editor info.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static AdSelectionConfig.Builder m() {
        return new AdSelectionConfig.Builder();
    }

    public static AdSelectionFromOutcomesConfig.Builder m_2() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}
