/*
 * Process-wide singleton that holds the decode and encode rule lists and finds the rule that
 * applies to a URL. setEncodeEntities must run before findEncodeEntity, because it builds two
 * lookup maps from the list: "id" rules grouped by pattern source, and all other rules keyed by
 * pattern source in insertion order. Decode lookup scans its list in order and returns the first
 * match.
 */
package com.taobao.wireless.tbShortUrl.entity;

import com.taobao.wireless.tbShortUrl.util.URLParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encode Decode entity Container
 */
public class MEContainer {

    private MEContainer() {
    }

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static MEContainer instance = new MEContainer();

    public static MEContainer getInstance() {
        return instance;
    }

    private LinkedList<EncodeEntity> encodeEntities = null;
    private LinkedList<DecodeEntity> decodeEntities = null;

    private Map<String, List<EncodeEntity>> encodeById = new HashMap<String, List<EncodeEntity>>();
    /**
     * Insertion-ordered, so the fallback scan tries non-"id" rules in list order; a repeated
     * pattern source overwrites the earlier entity but keeps its original position.
     */
    private LinkedHashMap<String, EncodeEntity>  encodeByKey = new LinkedHashMap<String, EncodeEntity>();

    /**
     * Returns the first entity, in list order, whose key occurs anywhere in the url.
     */
    private EncodeEntity findEncodeInList(List<EncodeEntity> entities,String url){
        if(entities == null || entities.isEmpty() || url == null || url == ""){
            return null;
        }
        for(EncodeEntity e : entities){
            if(url.indexOf(e.getKey()) >= 0){
                return e;
            }
        }
        return null;
    }
    public LinkedList<DecodeEntity> getDecodeEntities() {
        return decodeEntities;
    }
    
    public DecodeEntity findDecodeEntity(String url){
        if(decodeEntities == null || decodeEntities.isEmpty()){
            return null;
        }
        for(DecodeEntity e : decodeEntities){
            if(e.matches(url)){
                return e;
            }
        }
        return null;
    }

    public LinkedList<EncodeEntity> getEncodeEntities() {
        return encodeEntities;
    }

    public EncodeEntity findEncodeEntity(String url){
        if(encodeEntities == null || encodeEntities.isEmpty()){
            return null;
        }
        String id = URLParseUtil.getPath(url);
        if(id == null || id == ""){
            return null;
        }
        // When the path maps to an "id" group, the result comes from that group alone, even if it
        // is null; the pattern scan below is not tried.
        if(encodeById != null){
            List<EncodeEntity> list = encodeById.get(id);
            if(list != null){
                return findEncodeInList(list, url);
            }
        }
        Set<Map.Entry<String, EncodeEntity>> entitySet = encodeByKey.entrySet();
        for(Map.Entry<String, EncodeEntity> entry : entitySet){
            EncodeEntity encodeEntity = entry.getValue();
            if(encodeEntity.matchesPattern(url)){
                return encodeEntity;
            }
        }
        return null;

    }

    public void setDecodeEntities(LinkedList<DecodeEntity> decodeEntities) {
        this.decodeEntities = decodeEntities;
    }

    /**
     * A null or empty list leaves the previous maps in place; findEncodeEntity still returns null
     * because it checks the list first.
     */
    public void setEncodeEntities(LinkedList<EncodeEntity> encodeEntities) {
        this.encodeEntities = encodeEntities;
        if(encodeEntities != null && !encodeEntities.isEmpty()){
            encodeById.clear();
            encodeByKey.clear();
            for(EncodeEntity entity : encodeEntities){
                
                
                if(entity.getType().equalsIgnoreCase(Constant.ID_KEY)){
                    List<EncodeEntity> list = encodeById.get(entity.getPatternSource());
                    if(list == null){
                        list = new ArrayList<EncodeEntity>();
                    }
                    list.add(entity);
                    encodeById.put(entity.getPatternSource(), list);
                } else {
                    encodeByKey.put(entity.getPatternSource(), entity);
                }
            }
        }
    }

}
