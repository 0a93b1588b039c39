/*
 * Holds the outcome of one task-start check. InteractionManager.canStartTask fills the fields
 * directly, and callers read them back through the getters.
 */
package com.alibaba.wow.agentRuntime.interaction;

public class InteractionInfo {

    /**
     * Set to the CODE_LIST entry of the requested task. It stays null when the name is not in that
     * list.
     */
    String targetTaskName;

    /**
     * The running task that blocked the start. It stays null when nothing blocked.
     */
    String comparedTaskName;

    /**
     * A localized message explaining the refusal. It is only set when canStart is false.
     */
    String recommandDesc;

    boolean canStart;

    public String getComparedTaskName() {
        return comparedTaskName;
    }

    public String getRecommandDesc() {
        return recommandDesc;
    }

    public String getTargetTaskName() {
        return targetTaskName;
    }

    public boolean isCanStart() {
        return canStart;
    }

    public void setCanStart(boolean canStart){
        this.canStart = canStart;
    }

    public void setComparedTaskName(String comparedTaskName){
        this.comparedTaskName = comparedTaskName;
    }

    public void setRecommandDesc(String recommandDesc){
        this.recommandDesc = recommandDesc;
    }

    public void setTargetTaskName(String targetTaskName){
        this.targetTaskName = targetTaskName;
    }
}
