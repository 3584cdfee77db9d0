/*
 * Reports whether a creation was displayed by sending one write_content_log IPC request. The
 * request carries the creation's id, every material id from all its templates, the display step, a
 * success or fail result, and, when one is given, the image path in the event field. A null
 * creation sends nothing.
 */
package com.alipay.iot.sdk.content.log;

import android.text.TextUtils;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.ipc.IpcClientAPI;
import com.alipay.iot.service.proto.IoTContentIPC;
import com.alipay.iot.service.proto.IoTContentMeta;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class NativeContentLogger implements IContentLogger {

    @Override
    public void reportDisplayResult(IoTContentMeta.CreationProto creation, String imagePath, boolean isSuccess) {
        if(creation == null) {
            return;
        }

        IoTContentIPC.ReqContentLog.Builder builder = IoTContentIPC.ReqContentLog.newBuilder();
        if(!TextUtils.isEmpty(imagePath)) {
            // The image path is stored in the event field; a null or empty path leaves that field
            // unset.
            builder.setEvent(imagePath);
        }
        if(creation != null) {
            builder.addCreationId(creation.getId());
            List<IoTContentMeta.TemplateProto> templates = creation.getTemplateList();
            if(templates != null && templates.size() > 0) {
                for(IoTContentMeta.TemplateProto template: templates) {
                    // Material ids from all templates are appended into one flat list, and
                    // duplicates across templates are kept.
                    builder.addAllMaterialId(template.getMaterialIdList());
                }
            }

            builder.setStep(IoTContentIPC.EventStep.CREATION_DISPLAY);
            builder.setResult(isSuccess ? IoTContentIPC.ResultCode.SUCCESS : IoTContentIPC.ResultCode.FAIL);
        }

        //send ipc message
        IpcClientAPI client = APIManager.getInstance().getIpcClientAPI();
        try {
            // The response is not read. If one of the three reflective exceptions occurs, it is
            // printed and the report is dropped.
            client.IpcCallWithPb("write_content_log", builder.build(), IoTContentIPC.RspContentLog.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
