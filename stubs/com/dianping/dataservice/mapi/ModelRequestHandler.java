// Stand-in for the MApi network SDK (not available): a RequestHandler that hands on the
// model the request's decoder builds from the response's DPObject. A response that cannot be
// decoded is reported as a failure.
package com.dianping.dataservice.mapi;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.dataservice.RequestHandler;
import com.dianping.model.SimpleMsg;

public abstract class ModelRequestHandler<T> implements RequestHandler<MApiRequest, MApiResponse> {

    public abstract void onRequestFinish(MApiRequest<T> request, T result);

    public abstract void onRequestFailed(MApiRequest<T> request, SimpleMsg message);

    @Override
    @SuppressWarnings("unchecked")
    public final void onRequestFinish(MApiRequest request, MApiResponse response) {
        MApiRequest<T> req = (MApiRequest<T>) request;
        Object result = response.result();
        DecodingFactory<T> decoder = req.decoder();
        if (decoder != null && result instanceof DPObject) {
            try {
                onRequestFinish(req, ((DPObject) result).decodeToObject(decoder));
            } catch (ArchiveException e) {
                onRequestFailed(req, new SimpleMsg(response.statusCode(), "错误", "服务出现问题，请稍后再试", 0,
                        e.getMessage()));
            }
        } else {
            onRequestFinish(req, (T) result);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onRequestFailed(MApiRequest request, MApiResponse response) {
        onRequestFailed((MApiRequest<T>) request, response.message());
    }
}
