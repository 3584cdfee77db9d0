/*
 * Looks up one locally stored material by id through a get_material_by_id IPC call. Each request
 * also carries the free bytes on external storage, measured just before the call. Only the first
 * material in the response is returned, and an empty or failed response gives null.
 */
package com.alipay.iot.sdk.content.material;

import android.os.Environment;
import android.os.StatFs;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.ipc.IpcClientAPI;
import com.alipay.iot.service.proto.IoTContentIPC;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class NativeMaterialManager implements IMaterialManager {

    @Override
    public IoTContentIPC.LocalMaterialProto getById(long materialId) {
        IoTContentIPC.RspGetMaterial rsp = getMaterialFromIPC(materialId);
        // The request holds a single id, so only index 0 is read. A failed call returns null here,
        // and so does an empty material list.
        if(rsp != null && rsp.getLocalMaterialCount() > 0) {
            // get material success
            return rsp.getLocalMaterial(0);
        }
        return null;
    }

    private IoTContentIPC.RspGetMaterial getMaterialFromIPC(long materialId) {
        IpcClientAPI client = APIManager.getInstance().getIpcClientAPI();
        // Storage is measured on every lookup, so the value reflects free space at the time of the
        // request.
        long storage = getAvailableExternalMemorySize();
        IoTContentIPC.ReqGetMaterial reqGetMaterial = IoTContentIPC.ReqGetMaterial.newBuilder()
                .addIds(materialId)
                .setCurAvailableStorage(storage)
                .build();
        try {
            return (IoTContentIPC.RspGetMaterial) client.IpcCallWithPb("get_material_by_id", reqGetMaterial,
                    IoTContentIPC.RspGetMaterial.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static long getAvailableExternalMemorySize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free space in bytes is available blocks times block size; for example, 1000 blocks of
        // 4096 bytes give 4096000. The long arithmetic keeps large volumes from overflowing an
        // int.
        return availableBlocks * blockSize;
    }
}
