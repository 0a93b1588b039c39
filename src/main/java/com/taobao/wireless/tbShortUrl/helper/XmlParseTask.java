/*
 * Installs the encode and decode rule lists into the shared MEContainer singleton when run, then
 * records that in a static flag read by isInitialized. run builds both lists from the hard-coded
 * defaults in createDefaultEncodeEntities and createDefaultDecodeEntities. Each default decode
 * rule turns a short path such as /s/, /u/, /i/, /w/ or /f/ back into a page address, and the
 * encode defaults map those pages to the same short paths. createDecodeEntity and
 * createEncodeEntities build rules from separate string fields and reject blank input.
 */
package com.taobao.wireless.tbShortUrl.helper;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化编码/解码规则的任务
 */
public class XmlParseTask implements Runnable {

    private String xmlSource;
    
    /**
     * Static, so it is shared by every instance; it reads false until a run has installed both
     * lists.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    
    public XmlParseTask(String xmlSource) {
        this.xmlSource = xmlSource;
    }
    
    /**
     * 创建解析实体<br/>
     * @return 任一参数为空时返回null
     */
    private static DecodeEntity createDecodeEntity(String pattern, String type, String replacement, String suffix){
        // A blank field rejects the whole rule with null; otherwise every field is trimmed before
        // the entity is built.
        if(    isBlank(pattern) 
            || isBlank(type) 
            || isBlank(replacement)
            || isBlank(suffix)){
            return null;
        }
        
        pattern = pattern.trim();
        type = type.trim();
        replacement = replacement.trim();
        suffix = suffix.trim();
        
        DecodeEntity entity = new DecodeEntity(pattern, type, replacement, suffix);
        return entity;
    }
    
    /**
     * 创建字段对应转换实体<br/>
     * @param patterns 匹配模式列表
     * @param type 转换类型
     * @param key shortKey
     * @param target
     * @return
     */
    private static List<EncodeEntity> createEncodeEntities(String defaultHost, List<String> patterns, String type, String key, String paramNames, String target){
        List<EncodeEntity> ret = new LinkedList<EncodeEntity>();
        
        // A missing type, key, target or pattern list gives an empty list, never null.
        if(    isBlank(type) 
            || isBlank(key) 
            || isBlank(target)
            || patterns == null
            || patterns.isEmpty()){
            return ret;
        }
        
        type = type.trim();
        key = key.trim();
        target = target.trim();
        String[] paramNamesArr = null;
        // paramNames is split on commas without trimming, so "a, b" yields a and " b"; blank input
        // leaves the array null.
        if(isBlank(paramNames)) {
        } else {
            paramNamesArr = paramNames.split(",");
        }
        
        if(!isBlank(defaultHost)) {
            defaultHost = defaultHost.trim();
        }
        
        EncodeEntity entity = null;
        String pattern;

        // Creates one entity per pattern; all of them share the same type, key, target, host and
        // paramNames array, and each pattern is trimmed.
        for(String patternStr : patterns) {
            pattern = patternStr.trim();
            entity = new EncodeEntity(defaultHost, pattern, type, key, target, paramNamesArr);
            ret.add(entity);
        }
        
        return ret;
    }
    
    /**
     * 创建默认解码实体数据
     * @return
     */
    private static LinkedList<DecodeEntity> createDefaultDecodeEntities(){
        LinkedList<DecodeEntity> ret = new LinkedList<DecodeEntity>();
        
        // shop id
        DecodeEntity shopSIndex = new DecodeEntity("/s/([0-9a-zA-Z]+)", "pattern"
                , "1", "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=%1$s");
        
        // user id
        DecodeEntity shopUIndex = new DecodeEntity("/u/([0-9a-zA-Z]+)", "pattern"
                , "1", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=%1$s");
        
        // Replacement "1" decodes group 1 into %1$s, so /i/ followed by a code becomes the item
        // page with the decoded number.
        DecodeEntity itemDetail1 = new DecodeEntity("/i/([0-9a-zA-Z]+)", "pattern"
                , "1", "http://a.m.taobao.com/i%1$s.htm");
        // Group 2 captures a trailing query string and is copied raw by 2N, so /w/abc?x=1 becomes
        // index.htm?x=1#account/ followed by the decoded abc.
        DecodeEntity weiAccountIndex = new DecodeEntity("/w/([0-9a-zA-Z]+)([?0-9a-zA-Z&amp;_=.]+)", "pattern"
                , "1,2N", "http://h5.m.taobao.com/we/index.htm%2$s#account/%1$s/");
        // The two coded ids fill the #detail path in order, and the raw query from group 3 goes
        // before the #.
        DecodeEntity weiAccountFeedDetail = new DecodeEntity("/f/([0-9a-zA-Z]+)/([0-9a-zA-Z]+)([?0-9a-zA-Z&amp;_=.]+)", "pattern"
                , "1,2,3N", "http://h5.m.taobao.com/we/index.htm%3$s#detail/%1$s/%2$s/");
        ret.add(shopSIndex);
        ret.add(shopUIndex);
        ret.add(itemDetail1);
        ret.add(weiAccountIndex);
        ret.add(weiAccountFeedDetail);
        
        return ret;
    }
    
    /**
     * 创建默认编码实体数据
     * @return
     */
    private static LinkedList<EncodeEntity> createDefaultEncodeEntities(){
        LinkedList<EncodeEntity> ret = new LinkedList<EncodeEntity>();
        // The constructor arguments are host, path pattern, type, key, target and param names; id
        // rules read the key parameter, while pattern rules use the key as a group list.
        EncodeEntity entity = null;
        // 所有默认实体共用同一个参数名数组
        String[] paramNames = {"ut_sk"};
        
        // shop id
        entity = new EncodeEntity("shop.m.taobao.com", "/shop/shop_index.htm", "id", "shop_id", "/s/%1$s", paramNames);
        ret.add(entity);
        
        // Each shop and item page has two paths that map to the same short form; the shop_id and
        // user_id rules on one path differ only in the parameter read.
        entity = new EncodeEntity("shop.m.taobao.com", "/shop/shopIndex.htm", "id", "shop_id", "/s/%1$s", paramNames);
        ret.add(entity);
        
        // user id
        entity = new EncodeEntity("shop.m.taobao.com", "/shop/shop_index.htm", "id", "user_id", "/u/%1$s", paramNames);
        ret.add(entity);
        
        entity = new EncodeEntity("shop.m.taobao.com", "/shop/shopIndex.htm", "id", "user_id", "/u/%1$s", paramNames);
        ret.add(entity);
        
        // 宝贝详情
        entity = new EncodeEntity("h5.m.taobao.com", "/awp/core/detail.htm", "id", "id", "/i/%1$s", paramNames);
        ret.add(entity);
        
        entity = new EncodeEntity("h5.m.taobao.com", "/awp/core/index.htm", "id", "id", "/i/%1$s", paramNames);
        ret.add(entity);
        
        // 账户页
        entity = new EncodeEntity("h5.m.taobao.com", "/we/index.htm([?0-9a-zA-Z_=&amp;.]+)#account/([0-9]+)"
                , "pattern", "1N,2", "/w/%2$s", paramNames);
        // 1N copies the query into an unused slot, so only the encoded account number reaches
        // /w/%2$s, which the /w/ decode rule restores.
        ret.add(entity);
        
        entity = new EncodeEntity("m.taobao.com", "/channel/rgn/pub_account/account.htm", "id", "id", "/w/%1$s", paramNames);
        ret.add(entity);
        
        // 详情页
        entity = new EncodeEntity("h5.m.taobao.com", "/we/index.htm([?0-9a-zA-Z_=&amp;.]+)#detail/([0-9]+)/([0-9]+)"
                , "pattern", "1N,2,3", "/f/%2$s/%3$s", paramNames);
        ret.add(entity);
        
        entity = new EncodeEntity("h5.m.taobao.com", "/we/detail.htm([?0-9a-zA-Z_=&amp;.]+)#detail/([0-9]+)/([0-9]+)"
                , "pattern", "1N,2,3", "/f/%2$s/%3$s", paramNames);
        ret.add(entity);
        
        // The target writes group 2 (snsId) before group 1 (feedId), the same order that the
        // #detail rules above produce.
        entity = new EncodeEntity("m.taobao.com", "/channel/rgn/pub_account/feed.htm[?]feedId=([0-9]+)&snsId=([0-9]+)"
                , "pattern", "1,2", "/f/%2$s/%1$s", paramNames);
        ret.add(entity);
        
        // 宝贝详情
        entity = new EncodeEntity(null, "a.m.tmall.com/i([0-9]+).htm"
                , "pattern", "1", "/i/%1$s", paramNames);
        ret.add(entity);
        
        entity = new EncodeEntity(null, "a.m.taobao.com/i([0-9]+).htm"
                , "pattern", "1", "/i/%1$s", paramNames);
        ret.add(entity);
        
        // 店铺二级域名
        entity = new EncodeEntity(null, "shop([0-9]+).m.taobao.com/"
                , "pattern", "1", "/s/%1$s", paramNames);
        // e.g. shop123.m.taobao.com/ captures 123 and encodes it into /s/.
        ret.add(entity);
        
        return ret;
    }

    /**
     * @return the initialized
     */
    public static boolean isInitialized() {
        // Reads whichever flag object run last assigned.
        return initialized.get();
    }

    /**
     * 判断字符串为空或空串
     * @param str
     * @return
     */
    private static boolean isBlank(String str){
        // A whitespace-only string does not count as blank here, so it passes and is trimmed by
        // the callers.
        return str==null||str=="";
    }
    /**
     * @param xmlSource the xmlSource to set
     */
    public void setXmlSource(String xmlSource) {
        this.xmlSource = xmlSource;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override public void run() {
        // The defaults are installed into the singleton first and the flag is set last, so
        // isInitialized turns true only after both setters return.
        MEContainer mappingEntityContainer = MEContainer.getInstance();
        LinkedList<EncodeEntity> encodeEntities = createDefaultEncodeEntities();
        LinkedList<DecodeEntity> decodeEntities = createDefaultDecodeEntities();
        mappingEntityContainer.setEncodeEntities(encodeEntities);
        mappingEntityContainer.setDecodeEntities(decodeEntities);
        // Replaces the static flag object instead of setting the existing one.
        initialized = new AtomicBoolean(true);
    }

    
}
