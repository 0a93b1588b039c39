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

/**
 * Unlike HolderCodeCreator, this generates an instance-based class with a private, non-static
 * holders map and no getCreatorData method.
 */
public class PoetCreator implements ICreator {
    private List<GlobalHolderData> mGlobalHolders;
    private String mModuleName;

    /**
     * moduleName prefixes the generated class name so each module gets its own class. For example,
     * "home" yields home_$HolderCenter in com.alibaba.ailabs.tg.xbone.apt.
     */
    public PoetCreator(String moduleName, List<GlobalHolderData> globalHolders) {
        mModuleName = moduleName;
        mGlobalHolders = globalHolders;
    }

    @Override
    public void write(Writer writer) throws IOException {
        //构造函数
        MethodSpec.Builder constructorBuilder = MethodSpec.a()
                .x(Modifier.PUBLIC)
                .E("holders = new HashMap<>()");
        // In the generated constructor, holders is created first, then one addHolder call follows
        // per entry, in list order. A later entry with the same host and itemType replaces the
        // earlier one.
        for (int i = 0; i < mGlobalHolders.size(); i++) {
            GlobalHolderData data = mGlobalHolders.get(i);
            // The class name is passed as a string, and the generated addHolder stores it with
            // setHolderClassName rather than as a Class.
            constructorBuilder.E("addHolder($S,$L,$S,$S)", data.getHost(), data.getItemType(), data.getLayoutName(), data.getClassName());
        }

        //添加数据方法
        MethodSpec.Builder addHolderMethodBuilder = MethodSpec.g("addHolder")
                .x(Modifier.PUBLIC)
                .B(String.class, "host")
                .B(int.class, "itemType")
                .B(String.class, "layoutName")
                .B(String.class, "className")
                .I("if (host != null)")
                .E("$T<Integer, CreatorData> map = holders.get(host)", HashMap.class)
                .I("if (map == null)")
                .E("map = new $T<>()", HashMap.class)
                .E("holders.put(host, map)")
                .M()
                .E("$T data =new $T()", CreatorData.class, CreatorData.class)
                .E("data.setItemType(itemType)")
                .E("data.setLayoutName(layoutName)")
                .E("data.setHolderClassName(className)")
                .E("map.put(itemType, data)")
                .M();

        //Holders
        ParameterizedTypeName holdersType = ParameterizedTypeName.u(ClassName.z(HashMap.class),
                ClassName.z(String.class),
                ParameterizedTypeName.u(ClassName.z(HashMap.class), ClassName.z(Integer.class),
                        ClassName.z(CreatorData.class)));

        // Built from package and simple name, so the generated file refers to java.lang.Override
        // directly.
        ClassName override = ClassName.A("java.lang", "Override");

        //getHolders
        MethodSpec.Builder getHoldersMethodBuilder = MethodSpec.g("getHolders")
                .l(override)
                .x(Modifier.PUBLIC)
                .R(holdersType)
                .E("return holders");

        //Holders 字段
        FieldSpec holdersField = FieldSpec.a(holdersType, "holders")
                .l(Modifier.PRIVATE)
                .m();

        //生成的类名为：mModuleName_$HolderCenter
        JavaFile.b("com.alibaba.ailabs.tg.xbone.apt", TypeSpec.f(mModuleName + "_$HolderCenter")
                .A(ClassName.z(IHolderCenter.class))
                .x(Modifier.PUBLIC)
                .v(addHolderMethodBuilder.J())
                .v(getHoldersMethodBuilder.J())
                .o(holdersField)
                .v(constructorBuilder.J())
                .N()).l().h(writer);

    }
}
