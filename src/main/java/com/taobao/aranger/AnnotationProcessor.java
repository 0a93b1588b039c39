/*
 * Compile-time checker for IPC interfaces. In each round it validates every method of types
 * annotated @Callback and @ValidityCheck, and throws IllegalArgumentException at the first rule
 * broken, which ends processing. Each method is checked in this order: the @Keep and throws-clause
 * rules, then the return type and the @oneway/@AutoRecover combinations, then each parameter's
 * direction annotation and type. Type support is decided by TypeUtils, using the Elements and
 * Types helpers captured in init. @ValidityCheck parameters may also be of a @Callback type from
 * the same round, and their @out/@inout parameters face extra rules.
 */
package com.taobao.aranger;

import com.google.auto.service.AutoService;
import com.taobao.aranger.annotation.method.oneway;
import com.taobao.aranger.annotation.parameter.in;
import com.taobao.aranger.annotation.parameter.inout;
import com.taobao.aranger.annotation.parameter.out;
import com.taobao.aranger.annotation.type.AutoRecover;
import com.taobao.aranger.annotation.type.Callback;
import com.taobao.aranger.annotation.type.ValidityCheck;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Name;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.SimpleTypeVisitor6;
import javax.lang.model.util.Types;

@AutoService({ Processor.class })
public class AnnotationProcessor extends AbstractProcessor
{
    private static final String SUPPORTED_TYPES_MESSAGE = "Ranger only supports the following data types: All primitive types in the Java programming language (such as int, long, char, boolean, and so on), String, CharSequence, List, Map. the object must implements Parcelable or Serializable. the interface which has the @Callback annotation";
    private Elements elementUtils;
    private Types typeUtils;

    // Checks each parameter of a @Callback method. It must carry exactly one direction annotation
    // and have a type TypeUtils accepts. With @out or @inout, the type may be neither primitive
    // nor String/CharSequence. Example: "@out int x" fails the primitive check, and "@out String
    // s" fails the string check.
    private void checkParameters(final String name, final List<? extends VariableElement> parameters) throws IllegalArgumentException {
        for (final VariableElement parameter : parameters) {
            this.checkDirectionAnnotations(name, parameter);
            if (!TypeUtils.isSupportedType(parameter.asType(), this.elementUtils, this.typeUtils)) {
                throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "is not support !!! ");
            }
            final boolean notPrimitive = parameter.getAnnotation((Class)out.class) != null || parameter.getAnnotation((Class)inout.class) != null;
            if (notPrimitive) {
                if (parameter.asType().getKind().isPrimitive()) {
                    throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "without inout annotation can't be primitive value");
                }
                if (TypeUtils.isStringLike(parameter.asType(), this.elementUtils, this.typeUtils)) {
                    throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "without inout annotation is not support !!! ");
                }
            }
        }
    }

    // Same checks as checkParameters, applied to @ValidityCheck methods, with two differences. A
    // type TypeUtils rejects is still accepted if its type string equals that of a @Callback type
    // from this round. An @out/@inout parameter must also be collection-like, Parcelable, or
    // assignable to the erased IDataFlow type.
    private void checkParameterTypes(final String name, final List<? extends VariableElement> parameters, final Set<? extends Element> callbackTypes) throws IllegalArgumentException {
        for (final VariableElement parameter : parameters) {
            this.checkDirectionAnnotations(name, parameter);
            if (!TypeUtils.isSupportedType(parameter.asType(), this.elementUtils, this.typeUtils)) {
                boolean callback = false;
                for (final Element callbackType : callbackTypes) {
                    // Types are compared by their printed names, so a parameterized callback type
                    // must match including its type arguments.
                    if (callbackType.asType().toString().equals(parameter.asType().toString())) {
                        callback = true;
                        break;
                    }
                }
                if (!callback) {
                    throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "is not support !!! ");
                }
            }
            final boolean notPrimitive = parameter.getAnnotation((Class) out.class) != null || parameter.getAnnotation((Class)inout.class) != null;
            if (notPrimitive) {
                if (parameter.asType().getKind().isPrimitive()) {
                    throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "without inout annotation can't be primitive value");
                }
                if (TypeUtils.isStringLike(parameter.asType(), this.elementUtils, this.typeUtils)) {
                    throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "without inout annotation is not support !!! ");
                }
                // Both lookups need these classes on the processing classpath, because
                // getTypeElement returns null for an unknown name and asType would then throw.
                final TypeMirror idataFlow = this.elementUtils.getTypeElement("com.taobao.aranger.api.IDataFlow").asType();
                final TypeMirror parcelable = this.elementUtils.getTypeElement("android.os.Parcelable").asType();
                // Erasing IDataFlow lets any parameterization match, for example a class
                // implementing IDataFlow<Foo>.
                final boolean parcelableOrIDataFlow = TypeUtils.isCollectionLike(parameter.asType(), this.elementUtils, this.typeUtils) || this.typeUtils.isAssignable(parameter.asType(), parcelable) || this.typeUtils.isAssignable(parameter.asType(), this.typeUtils.erasure(idataFlow));
                if (!parcelableOrIDataFlow) {
                    throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "without inout annotation must implements Parcelable or IDataFlow !!!");
                }
            }
        }
    }

    // A parameter may carry at most one of @in, @out and @inout
    private void checkDirectionAnnotations(final String name, final VariableElement parameter) {
        // Passes only when exactly one of @out, @inout and @in is present. The three-way XOR is
        // true for one or three annotations, the second clause removes the case of three, and the
        // last clause rejects none. Example: @in alone passes; @in with @out makes the XOR false
        // and throws; no annotation at all throws through the last clause.
        if (!(((parameter.getAnnotation((Class) out.class) != null) ^ (parameter.getAnnotation((Class) inout.class) != null) ^ (parameter.getAnnotation((Class)in.class) != null) && (parameter.getAnnotation((Class) out.class) == null || parameter.getAnnotation((Class) inout.class) == null || parameter.getAnnotation((Class)in.class) == null)) || (parameter.getAnnotation((Class) out.class) == null && parameter.getAnnotation((Class) inout.class) == null && parameter.getAnnotation((Class)in.class) == null))) {
            throw new IllegalArgumentException("parameter(" + parameter.asType().toString() + ") " + name + "can't have multi in/out/inout annotation");
        }
    }

    // Validates the return type in three steps. First the visitor inspects one level of array
    // component or type arguments. Then the whole type must pass TypeUtils. Last, @oneway is
    // allowed only on void methods and never together with @AutoRecover. The shared builder is
    // appended to only just before each throw, so the message holds just this one failure.
    private void checkReturnType(final StringBuilder sb, final String name, final ExecutableElement element) throws IllegalArgumentException {
        final String retName = element.getReturnType().toString();
        element.getReturnType().accept(new SimpleTypeVisitor6<Void, Void>() {
            @Override
            public Void visitArray(final ArrayType t, final Void aVoid) {
                // Nested arrays such as int[][] are rejected outright. For a one-dimensional array
                // the component must itself be supported; for example, String[] passes.
                if (t.getComponentType().getKind() == TypeKind.ARRAY || !TypeUtils.isSupportedType(t.getComponentType(), AnnotationProcessor.this.elementUtils, AnnotationProcessor.this.typeUtils)) {
                    sb.append("the return value \"").append(retName).append("\" ").append(name).append("is not support !!! ");
                    sb.append("Ranger only supports the following data types: All primitive types in the Java programming language (such as int, long, char, boolean, and so on), String, CharSequence, List, Map. the object must implements Parcelable or Serializable. the interface which has the @Callback annotation");
                    throw new IllegalArgumentException(sb.toString());
                }
                // SimpleTypeVisitor6's default action returns null without descending further, so
                // only this one level is examined.
                return super.visitArray(t, aVoid);
            }

            @Override
            public Void visitDeclared(final DeclaredType t, final Void aVoid) {
                // Example: Map<String, Object> fails here, because Object falls into none of
                // TypeUtils' categories.
                for (final TypeMirror typeMirror : t.getTypeArguments()) {
                    if (!TypeUtils.isSupportedType(typeMirror, AnnotationProcessor.this.elementUtils, AnnotationProcessor.this.typeUtils)) {
                        sb.append("the return value \"").append(retName).append("\" ").append(name).append("is not support !!! ");
                        sb.append("Ranger only supports the following data types: All primitive types in the Java programming language (such as int, long, char, boolean, and so on), String, CharSequence, List, Map. the object must implements Parcelable or Serializable. the interface which has the @Callback annotation");
                        throw new IllegalArgumentException(sb.toString());
                    }
                }
                return super.visitDeclared(t, aVoid);
            }
        }, (Void)null);
        // Void counts as supported, so void methods go on to the @oneway checks.
        if (TypeUtils.isSupportedType(element.getReturnType(), this.elementUtils, this.typeUtils)) {
            if (element.getReturnType().getKind() == TypeKind.VOID && element.getAnnotation((Class)oneway.class) != null && element.getAnnotation((Class) AutoRecover.class) != null) {
                sb.append("The @AutoRecover annotation does not apply to method marked with the @oneway annotation!");
                final String msg = sb.toString();
                throw new IllegalArgumentException(msg);
            }
            if (element.getReturnType().getKind() != TypeKind.VOID && element.getAnnotation((Class)oneway.class) != null) {
                sb.append("The @oneway annotation does not apply to method has non null return value!");
                final String msg = sb.toString();
                throw new IllegalArgumentException(msg);
            }
        }
        else {
            sb.append("the return value \"");
            sb.append(element.getReturnType().toString());
            sb.append("\" ");
            sb.append(name);
            sb.append("is not support !!! ");
            sb.append("Ranger only supports the following data types: All primitive types in the Java programming language (such as int, long, char, boolean, and so on), String, CharSequence, List, Map. the object must implements Parcelable or Serializable. the interface which has the @Callback annotation");
            final String msg = sb.toString();
            throw new IllegalArgumentException(msg);
        }
    }

    // Requires @Keep from either the support library or AndroidX, matched by the annotation
    // mirror's printed form. The method must also declare at least one thrown type; an empty
    // throws clause falls through to the final error.
    private void checkMethodAnnotations(final StringBuilder sb, final String name, final ExecutableElement element) throws IllegalArgumentException {
        boolean hasKeepAnnotation = false;
        for (final AnnotationMirror annotationMirror : element.getAnnotationMirrors()) {
            if (annotationMirror.toString().equals("@android.support.annotation.Keep") || annotationMirror.toString().equals("@androidx.annotation.Keep")) {
                hasKeepAnnotation = true;
                break;
            }
        }
        if (!hasKeepAnnotation) {
            sb.append("you must have @Keep annotation ");
            sb.append(name);
            throw new IllegalArgumentException(sb.toString());
        }
        final List<? extends TypeMirror> thrownTypes = element.getThrownTypes();
        if (!thrownTypes.isEmpty()) {
            for (final TypeMirror type : thrownTypes) {
                // A thrown type that TypeUtils rejects must be exactly IPCException, not a
                // subclass, because the test is isSameType.
                if (!TypeUtils.isSupportedType(type, this.elementUtils, this.typeUtils)) {
                    final TypeMirror exception = this.elementUtils.getTypeElement("com.taobao.aranger.exception.IPCException").asType();
                    if (!this.typeUtils.isSameType(type, exception)) {
                        sb.append("the throwable ");
                        sb.append(name);
                        sb.append("must be IPCException");
                        throw new IllegalArgumentException(sb.toString());
                    }
                }
            }
            // Reached only when the throws clause is non-empty and every entry passed.
            return;
        }
        sb.append("you must throw IPCException ");
        sb.append(name);
        throw new IllegalArgumentException(sb.toString());
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        final Set<String> types = new LinkedHashSet<String>();
        types.add(ValidityCheck.class.getCanonicalName());
        types.add(Callback.class.getCanonicalName());
        return types;
    }

    @Override
    public Set<String> getSupportedOptions() {
        // Declares the Gradle option that marks this processor as aggregating, so Gradle can run
        // it during incremental builds.
        return Collections.singleton("org.gradle.annotation.processing.aggregating");
    }

    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public synchronized void init(final ProcessingEnvironment processingEnvironment) {
        super.init(processingEnvironment);
        // Every check uses these two helpers; the processing framework calls init before process.
        this.elementUtils = processingEnvironment.getElementUtils();
        this.typeUtils = processingEnvironment.getTypeUtils();
    }

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment env) {
        // Both sets are fetched up front, because the @ValidityCheck pass needs every callback
        // type found in the round.
        final Set<? extends Element> validityCheckElements = (Set<? extends Element>)env.getElementsAnnotatedWith((Class)ValidityCheck.class);
        final Set<? extends Element> callbackTypes = (Set<? extends Element>)env.getElementsAnnotatedWith((Class)Callback.class);
        // @Callback types are checked first, using the plain parameter rules; each type gets one
        // builder that its methods share.
        for (final Element typeElement : callbackTypes) {
            final List<? extends Element> enclosedElements = typeElement.getEnclosedElements();
            final StringBuilder sb = new StringBuilder();
            for (final Element element : enclosedElements) {
                // Every enclosed element is cast to a method, so annotated types are expected to
                // declare only methods.
                final ExecutableElement executableElement = (ExecutableElement)element;
                final List<? extends VariableElement> parameters = executableElement.getParameters();
                final Name methodName = executableElement.getSimpleName();
                final String interfaceName = typeElement.asType().toString();
                // Example: method foo in com.a.IBar gives "of the method "foo" in the interface
                // "com.a.IBar" ", which every error message for it embeds.
                final String name = "of the method \"" + methodName + "\" in the interface \"" + interfaceName + "\" ";
                this.checkMethodAnnotations(sb, name, executableElement);
                this.checkReturnType(sb, name, executableElement);
                this.checkParameters(name, parameters);
            }
        }
        for (final Element typeElement : validityCheckElements) {
            // This loop casts to TypeElement, so @ValidityCheck elements must be types.
            final TypeElement interfaceElement = (TypeElement) typeElement;
            final List<? extends Element> enclosedElements = interfaceElement.getEnclosedElements();
            final StringBuilder sb = new StringBuilder();
            for (final Element element : enclosedElements) {
                final ExecutableElement executableElement = (ExecutableElement)element;
                final List<? extends VariableElement> parameters = executableElement.getParameters();
                final Name methodName = executableElement.getSimpleName();
                final String interfaceName = interfaceElement.asType().toString();
                final String name = "of the method \"" + methodName + "\" in the interface \"" + interfaceName + "\" ";
                this.checkMethodAnnotations(sb, name, executableElement);
                this.checkReturnType(sb, name, executableElement);
                this.checkParameterTypes(name, parameters, callbackTypes);
            }
        }
        // Returning true claims both annotations, so no later processor is asked to handle them.
        return true;
    }
}
