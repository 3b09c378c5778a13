/*
 * Sends the user's feedback text to the platform web service and reports whether the service
 * accepted it. compute builds a SOAP feedBack call with user, content, app and version values,
 * then reads the reply's Status tag.
 */
package com.quaralia.frame.server;

import com.quaralia.frame.core.webservice.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class FeedbackTask extends BackgroundTask {

    // 反馈内容
    public String feedbackContent;

    @Override
    public Object compute() {
        String url = MOABaseInfo.getPlatformWebservice();

        String namespace = "http://server.service.axis2";
        String methodName = "feedBack";

        SoapRequest request = new SoapRequest(url, methodName, namespace);
        request.addParameter("userId", MOABaseInfo.getUserDisplayName());
        request.addParameter("content", feedbackContent);
        request.addParameter("appGuid", MOABaseInfo.getAppGuid());
        request.addParameter("versionFlag", MOABaseInfo.getMobileVersion());

        String xml = request.invoke();

        String status = XmlUtil.getXmlTagValue(xml, "Status");

        // Success requires the exact text True; a reply without Status yields an empty string and
        // so false.
        if ("True".equals(status)) {
            return true;
        }
        else {
            return false;
        }

    }

}
