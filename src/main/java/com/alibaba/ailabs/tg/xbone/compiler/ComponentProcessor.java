/*
 * Annotation processor for @GlobalHolder and @PubHolder. On its first round it validates each
 * annotated class and lets AnnotationsParse add entries for it to one shared list. It then writes
 * a single source file through PoetCreator, named from the module name. The module name comes from
 * the module_name processor option, or else from the default built when the processor is
 * constructed. HolderCenterProxy.insertClassName can load a class named this way at runtime and
 * merge its holders.
 */
package com.alibaba.ailabs.tg.xbone.compiler;

import com.alibaba.ailabs.tg.xbone.annotations.GlobalHolder;
import com.alibaba.ailabs.tg.xbone.annotations.PubHolder;
import com.alibaba.ailabs.tg.xbone.compiler.data.GlobalHolderData;
import com.alibaba.ailabs.tg.xbone.compiler.generate.AnnotationsParse;
import com.alibaba.ailabs.tg.xbone.compiler.generate.ICreator;
import com.alibaba.ailabs.tg.xbone.compiler.generate.PoetCreator;
import com.google.auto.service.AutoService;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.JavaFileObject;

@AutoService(Processor.class)//不用再resource去创建Processor描述
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class ComponentProcessor extends BaseProcessor {

    private static final String MODULE_NAME_KEY = "module_name";

    /**
     * Set on the first process call, so later rounds return at once; only the first round's
     * annotated classes are collected, and the file is written at most once.
     */
    private boolean recreate = false;
    private List<GlobalHolderData> globalHolders = new ArrayList<>();
    /**
     * Used only when no module_name option is given.
     */
    private String moduleName = "app_" + System.currentTimeMillis();

    private void createFile() {
        try {
            // This name must stay in step with the one HolderCenterProxy looks up.
            // createSourceFile throws FilerException, an IOException, if this name was already
            // created in the compilation; that exception is printed and ignored.
            JavaFileObject fileObject = mFiler.createSourceFile("com.alibaba.ailabs.tg.xbone.apt." + moduleName + "_$HolderCenter");
            Writer writer = fileObject.openWriter();
            writeFile(writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ICreator getCreator() {
        return new PoetCreator(moduleName, globalHolders);
    }

    private void writeFile(Writer writer) throws IOException {
        ICreator creator = getCreator();
        creator.write(writer);
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        LinkedHashSet<String> types = new LinkedHashSet<String>();
        types.add(GlobalHolder.class.getCanonicalName());
        types.add(PubHolder.class.getCanonicalName());
        return types;
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        Map<String, String> options = processingEnv.getOptions();
        System.out.println("ComponentProcessor init size: " + options.entrySet().size());
        Set<String> keys = options.keySet();
        // If the option is absent, the default from the field initializer stays.
        for (String key : keys) {
            if (key.equals(MODULE_NAME_KEY)) {
                moduleName = options.get(key);
                System.out.println("ComponentProcessor moduleName: " + moduleName);
                break;
            }
        }
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        System.out.println("ComponentProcessor start---");
        if (recreate) return true;
        recreate = true;
        Element element;

        Set<? extends Element> globalElements = roundEnv.getElementsAnnotatedWith(GlobalHolder.class);
        Iterator<? extends Element> globalIterator = globalElements.iterator();
        while (globalIterator.hasNext()) {
            element = globalIterator.next();
            // Non-class elements were already reported by checkClassValid and are skipped here.
            if (!checkClassValid(GlobalHolder.class.getSimpleName(), element)) continue;
            TypeElement typeElement = (TypeElement) element;
            try {
                if (!checkType(typeElement, "com.alibaba.ailabs.tg.xbone.core.XViewHolder"))
                    continue;
                GlobalHolder holder = typeElement.getAnnotation(GlobalHolder.class);
                // These two reports do not skip the element, which is still passed to the parser,
                // but the ERROR diagnostic fails the build.
                if (holder == null || holder.layoutName().length() == 0) {
                    printError(typeElement, "@GlobalHolder layoutName参数不能为空");
                }
                if (holder == null || holder.itemType().length == 0) {
                    printError(typeElement, "@GlobalHolder itemType不能为空");
                }
                AnnotationsParse.parseGlobalHolder(typeElement, globalHolders);
            } catch (Exception e) {
                // A parse failure reports its message on the element and returns at once, so no
                // file is written in this compilation.
                printError(element, e.getMessage());
                return true;
            }
        }

        // The same validation as above, applied to @PubHolder classes.
        Set<? extends Element> pubElements = roundEnv.getElementsAnnotatedWith(PubHolder.class);
        Iterator<? extends Element> pubIterator = pubElements.iterator();
        while (pubIterator.hasNext()) {
            element = pubIterator.next();
            if (!checkClassValid(PubHolder.class.getSimpleName(), element)) continue;
            TypeElement typeElement = (TypeElement) element;
            try {
                if (!checkType(typeElement, "com.alibaba.ailabs.tg.xbone.core.XViewHolder"))
                    continue;
                PubHolder holder = typeElement.getAnnotation(PubHolder.class);
                if (holder == null || holder.layoutName().length() == 0) {
                    printError(typeElement, "@PubHolder layoutName参数不能为空");
                }
                if (holder == null || holder.itemType().length == 0) {
                    printError(typeElement, "@PubHolder itemType不能为空");
                }
                AnnotationsParse.parsePubHolder(typeElement, globalHolders);
            } catch (Exception e) {
                printError(element, e.getMessage());
                return true;
            }
        }
        // Reached even when both sets are empty, so a file is still written with whatever the list
        // holds.
        createFile();
        // Returning false leaves both annotations unclaimed, so other processors may also handle
        // them.
        return false;
    }

}
