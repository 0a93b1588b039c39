/*
 * Builds, with JavaPoet, a class in the apt package that implements IHolderCenter, named after the
 * module plus _$HolderCenter. Its constructor creates the holders map and then calls addHolder
 * once per collected entry. addHolder groups entries by host and then by item type, storing each
 * as a CreatorData whose holder class is given by name, and getHolders returns the map. Unlike the
 * plain-text generator, the generated class keeps its map per instance and passes class names as
 * strings rather than class literals.
 */
package com.alibaba.ailabs.tg.xbone.compiler.generate;

import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;
import com.alibaba.ailabs.tg.xbone.annotations.IHolderCenter;
import com.alibaba.ailabs.tg.xbone.compiler.data.GlobalHolderData;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

import javax.lang.model.element.Modifier;

public class PoetCreator implements ICreator {
    private List<GlobalHolderData> mGlobalHolders;
    /**
     * Prefix of the generated class name; for example, module home gives home_$HolderCenter.
     */
    private String mModuleName;

    public PoetCreator(String moduleName, List<GlobalHolderData> globalHolders) {
        mModuleName = moduleName;
        mGlobalHolders = globalHolders;
    }

    /**
     * Builds the constructor, addHolder, getHolders and the holders field, then writes the whole
     * file to writer with one JavaPoet writeTo call. The generated addHolder skips a null host and
     * replaces an earlier entry that has the same host and item type.
     */
    @Override
    public void write(Writer writer) throws IOException {
        //构造函数
        MethodSpec.Builder constructorBuilder = MethodSpec.constructorBuilder()
                .addModifiers(Modifier.PUBLIC)
                .addStatement("holders = new HashMap<>()");
        // These statements follow holders = new HashMap<>(), so every generated addHolder call
        // finds the map already set. That statement's plain HashMap text compiles because
        // addHolder and the field reference HashMap through $T, which makes JavaPoet import it.
        for (int i = 0; i < mGlobalHolders.size(); i++) {
            GlobalHolderData data = mGlobalHolders.get(i);
            // $S writes host, layout name and class name as escaped string literals, and $L writes
            // the item type as it is. So an entry with class com.example.CardHolder yields
            // addHolder("home",1,"item_card","com.example.CardHolder").
            constructorBuilder.addStatement("addHolder($S,$L,$S,$S)", data.getHost(), data.getItemType(), data.getLayoutName(), data.getClassName());
        }

        //添加数据方法
        MethodSpec.Builder addHolderMethodBuilder = MethodSpec.methodBuilder("addHolder")
                .addModifiers(Modifier.PUBLIC)
                .addParameter(String.class, "host")
                .addParameter(int.class, "itemType")
                .addParameter(String.class, "layoutName")
                .addParameter(String.class, "className")
                .beginControlFlow("if (host != null)")
                .addStatement("$T<Integer, CreatorData> map = holders.get(host)", HashMap.class)
                .beginControlFlow("if (map == null)")
                .addStatement("map = new $T<>()", HashMap.class)
                .addStatement("holders.put(host, map)")
                .endControlFlow()
                .addStatement("$T data =new $T()", CreatorData.class, CreatorData.class)
                .addStatement("data.setItemType(itemType)")
                .addStatement("data.setLayoutName(layoutName)")
                .addStatement("data.setHolderClassName(className)")
                .addStatement("map.put(itemType, data)")
                .endControlFlow();

        //Holders
        ParameterizedTypeName holdersType = ParameterizedTypeName.get(ClassName.get(HashMap.class),
                ClassName.get(String.class),
                ParameterizedTypeName.get(ClassName.get(HashMap.class), ClassName.get(Integer.class),
                        ClassName.get(CreatorData.class)));

        // Referenced through ClassName so that getHolders gets @Override. The plain CreatorData
        // text inside addHolder statements likewise compiles only because CreatorData also appears
        // through $T, which makes JavaPoet import it.
        ClassName override = ClassName.get("java.lang", "Override");

        //getHolders
        MethodSpec.Builder getHoldersMethodBuilder = MethodSpec.methodBuilder("getHolders")
                .addAnnotation(override)
                .addModifiers(Modifier.PUBLIC)
                .returns(holdersType)
                .addStatement("return holders");

        //Holders 字段
        FieldSpec holdersField = FieldSpec.builder(holdersType, "holders")
                .addModifiers(Modifier.PRIVATE)
                .build();

        //生成的类名为：mModuleName_$HolderCenter
        JavaFile.builder("com.alibaba.ailabs.tg.xbone.apt", TypeSpec.classBuilder(mModuleName + "_$HolderCenter")
                .addSuperinterface(ClassName.get(IHolderCenter.class))
                .addModifiers(Modifier.PUBLIC)
                .addMethod(addHolderMethodBuilder.build())
                .addMethod(getHoldersMethodBuilder.build())
                .addField(holdersField)
                .addMethod(constructorBuilder.build())
                .build()).build().writeTo(writer);

    }
}
