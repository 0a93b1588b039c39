/*
 * Runs one pretreatment step on each routed Postcard. init builds the strategy list sorted by
 * descending priority. onPretreatment first logs and reports the postcard, then lets the first
 * matching strategy process it and stops. The result is true unless that strategy returns null,
 * which includes the case where nothing matches.
 */
package com.alibaba.wow.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.wow.router.inner.pretreat.FlutterPretreatment;
import com.alibaba.wow.router.inner.pretreat.HttpPretreatment;
import com.alibaba.wow.router.inner.pretreat.IPostcardPretreatment;
import com.alibaba.wow.router.inner.pretreat.IntentFilterPretreatment;
import com.alibaba.wow.router.util.RouterRecord;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/router/pretreatment")
public class DefaultPretreatmentService implements PretreatmentService {
    private final List<IPostcardPretreatment> pretreatments = new ArrayList<>();

    @Override
    public void init(Context context) {
        initPretreatments();
    }

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        // Recording happens before any strategy runs, so listeners see the postcard as it arrived
        // rather than as a strategy left it.
        RouterRecord.record(postcard);

        for (IPostcardPretreatment pretreatment : pretreatments) {
            if (pretreatment.matches(postcard)) {
                postcard = pretreatment.pretreat(postcard);
                break;
            }
        }

        // Only the null check on the strategy's result leaves this method. With no match the
        // postcard is untouched and the answer is true.
        return postcard != null;
    }

    private void initPretreatments() {
        // 注册预处理策略，强制按照优先级降序排列，优先级的数值越大，就会越早执行
        // 如果匹配到对应的 matches，并经过处理，会使用该处理结果，不再继续匹配
        pretreatments.add(new HttpPretreatment());
        pretreatments.add(new FlutterPretreatment());
        pretreatments.add(new IntentFilterPretreatment());
        pretreatments.sort(DefaultPretreatmentService::comparePriority);
    }

    private static int comparePriority(IPostcardPretreatment l, IPostcardPretreatment r) {
        // 数值大的优先级高
        return r.priority() - l.priority();
    }
}
