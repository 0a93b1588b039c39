/*
 * Holds DomainInfo entries that are unique by their domain string, in two places: a list sorted
 * best-first and a map by name. getBestDomain returns the head of the list. Every mutation locks
 * on the list, updates both structures together and re-sorts, so readers always see entries in
 * score and priority order. Scores and priorities change only through processor objects passed in
 * by the caller. The default processors clamp scores to [-20, 20] and priorities to [0, 200].
 */
package com.tencent.qqmusic.module.common.network.schedule;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DomainScheduler {

    public static final int DEFAULT_SCORE = 0;
    public static final int MIN_SCORE = -20;
    public static final int MAX_SCORE = 20;
    public static final int SCORE_STEP = 1;

    public static final int DEFAULT_PRIORITY = 100;
    public static final int PRIORITY_STEP = 5;
    public static final int MAX_PRIORITY = 200;
    public static final int MIN_PRIORITY = 0;

    /**
     * Holds the same entries as domainsByName, sorted by comparator. Both structures are read and
     * written only while holding this list's lock.
     */
    private final ArrayList<DomainInfo> domains = new ArrayList<>();
    private final HashMap<String, DomainInfo> domainsByName = new HashMap<>();

    public static final ScoreProcessor SCORE_PROCESSOR = new ScoreProcessor() {
        @Override
        public int apply(int score, int stepCount) {
            // stepCount is multiplied by SCORE_STEP, then clamped. For example, score 18 with
            // stepCount 5 gives 23, which is clamped to 20.
            score += (SCORE_STEP * stepCount);
            return Math.max(Math.min(score, MAX_SCORE), MIN_SCORE);
        }
    };

    public static final PriorityProcessor PRIORITY_PROCESSOR = new PriorityProcessor() {
        @Override
        public int apply(int priority, int step) {
            // The step is added as given, not multiplied by PRIORITY_STEP. For example, 198 + 5 =
            // 203 becomes 200, and 3 - 5 = -2 becomes 0.
            priority += step;
            if (priority > MAX_PRIORITY) {
                priority = MAX_PRIORITY;
            } else if (priority < MIN_PRIORITY) {
                priority = MIN_PRIORITY;
            }
            return priority;
        }
    };

    /**
     * 按照评分 & 优先级排序（降序）
     */
    private final Comparator<DomainInfo> comparator = new Comparator<DomainInfo>() {
        @Override
        public int compare(DomainInfo o1, DomainInfo o2) {
            // Higher score sorts first, and higher priority breaks ties. For A(score 1, priority
            // 100) and B(score 1, priority 150), compare(A, B) = 50, which is positive, so B comes
            // before A.
            int score = (o2.score - o1.score);
            if (score != 0) {
                return score;
            }
            return o2.priority - o1.priority;
        }
    };

    private void sortDomains() {
        // Collections.sort is stable, so entries with equal score and priority keep their
        // insertion order.
        Collections.sort(domains, comparator);
    }

    /**
     * 添加Domain
     * @return true 添加成功
     */
    public boolean addDomain(DomainInfo domainInfo) {
        synchronized (domains) {
            // A second entry with the same domain is rejected, not merged: the list stays
            // unchanged and false is returned.
            if (!domainsByName.containsKey(domainInfo.domain)) {
                domains.add(domainInfo);
                domainsByName.put(domainInfo.domain, domainInfo);
                sortDomains();
                return true;
            }
            return false;
        }
    }

    /**
     * 选取一个最适合的 Domain 使用。
     */
    @Nullable
    public DomainInfo getBestDomain() {
        synchronized (domains) {
            // Works only because every mutation re-sorts. Returns null when no domain has been
            // added.
            return domains.isEmpty() ? null : domains.get(0);
        }
    }

    /**
     * 清理掉全部 Domain
     */
    public void clear() {
        synchronized (domains) {
            domains.clear();
            domainsByName.clear();
        }
    }

    public void removeDomain(DomainInfo domainInfo) {
        synchronized (domains) {
            // Matches by domain name, not by the argument object. The stored entry returned by the
            // map removal is what gets removed from the list; if the name is unknown, neither
            // structure changes.
            domains.remove(domainsByName.remove(domainInfo.domain));
        }
    }

    /**
     * 按照域名移除
     *
     * @param domain 需要移除的域名
     */
    public void removeDomainByName(String domain) {
        synchronized (domains) {
            domains.remove(domainsByName.remove(domain));
        }
    }

    /**
     * 按照域名来修改得分&权重
     */
    public void adjustScoreAndPriority(String domain, int scoreStep, int priorityStep, ScoreProcessor scoreProcessor,
            PriorityProcessor priorityProcessor) {
        synchronized (domains) {
            DomainInfo info = domainsByName.get(domain);
            // Unknown domains are ignored without error.
            if (info == null) {
                return;
            }
            // 得分&权重
            info.score = scoreProcessor.apply(info.score, scoreStep);
            info.priority = priorityProcessor.apply(info.priority, priorityStep);

            // The entry was changed in place, so the list must be re-sorted. Otherwise
            // getBestDomain could return an entry that is no longer the best.
            sortDomains();
        }
    }

    /**
     * 按照域名来修改得分
     */
    public void adjustScore(String domain, int stepCount, ScoreProcessor domainInfoProcessor) {
        synchronized (domains) {
            DomainInfo info = domainsByName.get(domain);
            if (info == null) {
                return;
            }
            // 得分
            info.score = domainInfoProcessor.apply(info.score, stepCount);
            sortDomains();
        }
    }

    @Nullable
    public DomainInfo getDomain(String domain) {
        synchronized (domains) {
            return domainsByName.get(domain);
        }
    }

    public List<DomainInfo> getDomains() {
        synchronized (domains) {
            // The copy is taken under the lock, so callers can iterate it without holding the
            // lock.
            return new ArrayList<>(domains);
        }
    }

    /**
     * 添加或替换用于调度的Domain
     * @return true 添加成功 或者 已经存在相同记录
     */
    public boolean addOrReplaceDomain(DomainInfo domainInfo) {
        synchronized (domains) {
            // The lock is reentrant, so the nested addDomain calls take it again. The whole
            // replacement happens under one hold, and no other thread sees the domain missing.
            // After the name is removed, the second addDomain always succeeds.
            if (addDomain(domainInfo)) {
                return true;
            }
            domains.remove(domainsByName.get(domainInfo.domain));
            domainsByName.remove(domainInfo.domain);
            // 重新添加
            return addDomain(domainInfo);
        }

    }

    /**
     * 修改得分处理函数
     */
    public interface ScoreProcessor {
        /**
         * Returns the new score from the current score and a step count. The default
         * implementation scales the count by SCORE_STEP.
         */
        int apply(int score, int stepCount);
    }

    /**
     * 修改权重处理函数
     */
    public interface PriorityProcessor {
        int apply(int priority, int stepCount);
    }
}
