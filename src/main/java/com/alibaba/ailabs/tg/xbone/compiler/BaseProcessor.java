/*
 * Base for annotation processors. init caches the environment's type and element utilities, filer
 * and messager, and subclasses use these only after init has run. checkClassValid and checkType
 * validate an annotated element and report problems through printError. printError attaches an
 * ERROR diagnostic to the element, which fails the compilation but lets processing continue.
 */
package com.alibaba.ailabs.tg.xbone.compiler;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;

public abstract class BaseProcessor extends AbstractProcessor {

    protected Types mTypeUtils;
    protected Elements mElementUtils;
    protected Filer mFiler;
    protected Messager mMessager;

    protected boolean checkClassValid(String annotationName, Element element) {
        // Only ElementKind.CLASS passes; interfaces, enums, annotation types and members are
        // reported and rejected.
        boolean isClass = element.getKind() == ElementKind.CLASS;
        if (!isClass) {
            printError(element, "it not classes type");
        }
        return isClass;
    }

    /**
     * Passes only when the class is public, not abstract, and has a superclass whose string form
     * contains SuperClassCN. Because the match is a substring test, a generic superclass such as
     * XViewHolder<Foo> passes. A superclass named XViewHolderBase in the same package also passes.
     * Only one message is reported, set by the last assignment. A class that is both non-public
     * and abstract gets the abstract message, and a failed superclass search replaces either
     * message.
     */
    protected boolean checkType(TypeElement typeElement, String SuperClassCN) {
        boolean isValid = true;
        String errorMessage = "";
        if (!typeElement.getModifiers().contains(Modifier.PUBLIC)) {
            isValid = false;
            errorMessage = " @GlobalHolder修饰类需为public公共类";
        }
        if (typeElement.getModifiers().contains(Modifier.ABSTRACT)) {
            isValid = false;
            errorMessage = " @GlobalHolder修饰类不可为抽象类";
        }
        boolean hasSuperClassXViewHolder = false;
        TypeElement currentElement = typeElement;
        // walk up the superclass chain until the expected base class is found
        do {
            TypeMirror type = currentElement.getSuperclass();
            // NONE means the walk has gone past the top of the chain, as java.lang.Object has no
            // superclass, so the base was never found.
            if (type.getKind() == TypeKind.NONE) {
                errorMessage = " @GlobalHolder修饰类需继承XViewHolder";
                break;
            }
            if (type.toString().contains(SuperClassCN)) {
                hasSuperClassXViewHolder = true;
                break;
            } else {
                // Moves one level up so the next pass reads the superclass of the superclass.
                currentElement = (TypeElement) mTypeUtils.asElement(type);
            }
        } while (true);
        boolean result = hasSuperClassXViewHolder && isValid;
        if (!result) {
            printError(typeElement, typeElement.getSimpleName() + errorMessage);
        }
        return result;
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        // super.init stores the environment first; the cached fields stay null until this runs, so
        // printError cannot be used before init.
        super.init(processingEnv);
        System.out.println("BaseProcessor start---");
        mMessager = processingEnv.getMessager();
        mTypeUtils = processingEnv.getTypeUtils();
        mElementUtils = processingEnv.getElementUtils();
        mFiler = processingEnv.getFiler();
    }

    protected void printError(Element element, String message) {
        mMessager.printMessage(Diagnostic.Kind.ERROR, message, element);
    }

}
