/*
 * Callback that receives a face-pay response code and its result Bundle.
 */
package face.chinaums.com.umsface.sdk;

import android.os.Bundle;

public interface UMSFacePayListener {
    void onResult(String str, Bundle bundle);
}
