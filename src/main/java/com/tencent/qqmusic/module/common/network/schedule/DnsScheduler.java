/*
 * Keeps one DomainScheduler per module name and sends add, remove, replace and clear calls to that
 * module's scheduler, creating it on first use. Score and priority changes take a domain string
 * instead of a module. They are applied to every module's scheduler, so a domain registered under
 * several modules is adjusted in each one. The per-module schedulers do their own locking; this
 * class only guards their creation. toString lists each module followed by its domains in that
 * scheduler's current sort order.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dns调度器
 */
public class DnsScheduler {

    /**
     * Keyed by module name. The ConcurrentHashMap lets the unlocked get in getOrCreateScheduler
     * and the loops in the adjustment methods run while other threads put entries. As with any
     * ConcurrentHashMap, a null module name throws NullPointerException.
     */
    private final Map<String, DomainScheduler> domainSchedulers = new ConcurrentHashMap<>();

    /**
     * 增加域名
     */
    public void addDomain(String moduleName, DomainInfo domainInfo) {
        DomainScheduler domainScheduler = getOrCreateScheduler(moduleName);
        domainScheduler.addDomain(domainInfo);
    }

    /**
     * 清空数据
     */
    public void clear() {
        domainSchedulers.clear();
    }

    /**
     * 清空域名调度器数据
     */
    public void clearDomain(String moduleName) {
        // Goes through getOrCreateScheduler, so clearing an unknown module leaves an empty
        // scheduler registered for it.
        DomainScheduler domainScheduler = getOrCreateScheduler(moduleName);
        domainScheduler.clear();
    }

    /**
     * 删除域名
     */
    public void removeDomain(String moduleName, DomainInfo domainInfo) {
        // Removing from an unknown module also registers an empty scheduler for it, as clearDomain
        // does.
        DomainScheduler domainScheduler = getOrCreateScheduler(moduleName);
        domainScheduler.removeDomain(domainInfo);
    }

    /**
     * Creation is serialised, so concurrent callers share one scheduler per module.
     */
    public DomainScheduler getOrCreateScheduler(String moduleName) {
        // The first get is unlocked. When it misses, the get is repeated under the lock. Without
        // that recheck, two threads that both missed would each put their own instance, and one
        // caller would hold a scheduler that is no longer in the map.
        DomainScheduler domainScheduler = domainSchedulers.get(moduleName);
        if (domainScheduler == null) {
            synchronized (domainSchedulers) {
                domainScheduler = domainSchedulers.get(moduleName);
                if (domainScheduler == null) {
                    domainScheduler = new DomainScheduler();
                    domainSchedulers.put(moduleName, domainScheduler);
                }
            }
        }
        return domainScheduler;
    }

    /**
     * 调整所有调度器中该域名的得分
     */
    public void adjustScore(String domain, int step) {
        // Uses the default processor, which multiplies step by SCORE_STEP (1) and clamps to [-20,
        // 20]. For example, step -3 on a score of 19 gives 16, and step 5 on 18 gives 20.
        adjustScoreAll(domain, step, DomainScheduler.SCORE_PROCESSOR);
    }

    /**
     * 调整所有调度器中该域名的得分以及权重
     */
    public void adjustScoreAndPriority(String domain, int scoreStep, int priorityStep) {
        // With the default processors, scoreStep 1 and priorityStep 5 turn score 0 and priority
        // 198 into 1 and 200, because priority is capped at MAX_PRIORITY.
        applyAdjustment(domain, scoreStep, priorityStep, DomainScheduler.SCORE_PROCESSOR,
                DomainScheduler.PRIORITY_PROCESSOR);
    }

    public void applyAdjustment(String domain, int scoreStep, int priorityStep,
            DomainScheduler.ScoreProcessor scoreProcessor, DomainScheduler.PriorityProcessor priorityProcessor) {
        // Iterates the live map. A scheduler created by another thread during the loop may or may
        // not be visited.
        for (DomainScheduler domainScheduler : getSchedulers().values()) {
            domainScheduler.adjustScoreAndPriority(domain, scoreStep, priorityStep, scoreProcessor,
                    priorityProcessor);
        }
    }


    public void adjustScoreAll(String domain, int step, DomainScheduler.ScoreProcessor domainInfoProcessor) {
        for (DomainScheduler domainScheduler : getSchedulers().values()) {
            domainScheduler.adjustScore(domain, step, domainInfoProcessor);
        }
    }

    /**
     * Unlike getOrCreateScheduler, this returns null for an unknown module and registers nothing.
     */
    public DomainScheduler getScheduler(String moduleName) {
        return domainSchedulers.get(moduleName);
    }

    public Map<String, DomainScheduler> copyOfSchedulers() {
        // Only the map is new. It holds the same DomainScheduler instances, so domain changes made
        // through the copy show up here too.
        return new ConcurrentHashMap<>(domainSchedulers);
    }

    public Map<String, DomainScheduler> getSchedulers() {
        // Returns the live map, so a caller's puts and removes change this scheduler's contents
        // directly.
        return domainSchedulers;
    }

    /**
     * 插入或更新域名
     * 如果存在相同domain的DomainInfo，则替换
     */
    public void updateDomain(String moduleName, DomainInfo domainInfo) {
        DomainScheduler domainScheduler = getOrCreateScheduler(moduleName);
        // The replacing entry brings its own score and priority; the old entry's values are
        // dropped.
        domainScheduler.addOrReplaceDomain(domainInfo);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        for (Map.Entry<String, DomainScheduler> entry : domainSchedulers.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append(":\n");
            // getDomains returns a copy made under that scheduler's lock, so this loop is not
            // affected by concurrent changes to that scheduler.
            for (DomainInfo info : entry.getValue().getDomains()) {
                stringBuilder.append("  ");
                stringBuilder.append(info);
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }
}
