/*
 * Packs several small callbacks into one Function1 whose branch is fixed at construction. Two
 * branches fill in a DexKit MethodMatcher, two run DexKit queries against a bridge, one refreshes
 * a settings row, one wraps an Xposed hook call, and the default tests a reflected field. The
 * caller picks the branch through kind and must pass first, second and the invoke argument in
 * exactly the types that branch casts to; a mismatch surfaces only as a ClassCastException inside
 * invoke. The query branches write their output into captured holders (a LinkedHashSet or a
 * BooleanRef) rather than returning it, so callers read those holders after invoke returns.
 */
package app.hook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.ClassMatcher;
import org.luckypray.dexkit.query.matchers.FieldMatcher;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.query.matchers.ParametersMatcher;
import org.luckypray.dexkit.query.matchers.UsingFieldMatcher;
import org.luckypray.dexkit.query.matchers.base.IntRange;
import org.luckypray.dexkit.result.ClassData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

// One function object whose body is chosen by kind; first and second are the captured values.
public final class CapturingFunction implements Function1 {
   /**
    * kind picks the branch in invoke. The two typed constructors fix it at 2 and 5. Any value from the
    * general constructor other than 0 to 5 runs the default branch.
    */
   public final int kind;
   /**
    * Second captured value: a Class in kinds 0 and 2, a LinkedHashSet in 1, a Method in 3, the
    * switch ObjectRef in 4, the class name in 5, and a ReflectionRuleLambda in the default branch.
    */
   public final Object second;
   /**
    * First captured value: a class name in 0, a configuring Function1 in 1, a Method in 2, a
    * BooleanRef in 3, the row ObjectRef in 4, the method name in 5, and a set of field names in
    * the default branch.
    */
   public final Object first;

   /**
    * The method goes into first and the class into second, the reverse of the parameter order.
    * Branch 2 reads them that way.
    */
   public CapturingFunction(Class declaringClass, Method method) {
      this.kind = 2;
      this.second = declaringClass;
      this.first = method;
   }

   /**
    * Stores the values as given without checking them against kind; invoke casts them per branch,
    * so kind 3, for example, needs a Ref.BooleanRef first and a Method second.
    */
   public CapturingFunction(Object first, Object second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Builds the hook branch: methodName decides the windowChange flag and className prefixes the
    * recorded key.
    */
   public CapturingFunction(String methodName, String className) {
      this.kind = 5;
      this.first = methodName;
      this.second = className;
   }

   @Override
   public final Object invoke(Object arg) {
      // This stays false except when the default branch matches a field. In case 5 it is only the
      // fallback for windowChange.
      boolean result = false;
      // Matcher, query and UI branches return Unit; only case 5 returns the proceeded value, and
      // the default returns a Boolean.
      Unit unit = Unit.INSTANCE;
      Object second = this.second;
      Object first = this.first;
      switch (this.kind) {
      case 0: {
         String className = (String) first;
         Class targetClass = (Class) second;
         MethodMatcher matcher = (MethodMatcher) arg;
         // The matched method must be declared in className, return void and take exactly two
         // booleans, and its body must call a method that returns boolean.
         matcher.declaredClass(className);
         matcher.returnType(ReflectionUtils.VOID_TYPE);
         Class paramType = ReflectionUtils.BOOLEAN_TYPE;
         matcher.paramTypes(new Class[]{paramType, paramType});
         MethodMatcher invokeMatcher = new MethodMatcher();
         invokeMatcher.returnType(paramType);
         if (invokeMatcher.paramsMatcher == null) {
            invokeMatcher.paramsMatcher = new ParametersMatcher();
         }
         ParametersMatcher params = invokeMatcher.paramsMatcher;
         // A fresh IntRange replaces any range already on the inner parameters matcher before the
         // types below are added.
         params.rangeMatcher = new IntRange();
         // With a null targetClass, the two boolean entries are the only ones added to the inner
         // matcher.
         if (targetClass != null) {
            // With a target class the called method must take that class followed by two booleans,
            // for example (targetClass, boolean, boolean).
            invokeMatcher.addParamType(targetClass);
         }
         invokeMatcher.addParamType(paramType);
         invokeMatcher.addParamType(paramType);
         matcher.addInvoke(invokeMatcher);
         return unit;
      }
      case 1: {
         Function1 configure = (Function1) first;
         LinkedHashSet names = (LinkedHashSet) second;
         DexKitBridge bridge = (DexKitBridge) arg;
         FindClass query = new FindClass();
         // configure fills the empty FindClass before it is run; names belongs to the caller, so
         // repeated invokes with the same set accumulate results.
         configure.invoke(query);
         // Duplicate names collapse in the LinkedHashSet, which keeps them in first-seen order.
         Iterator iterator = bridge.findClass(query).iterator();
         while (iterator.hasNext()) {
            names.add(((ClassData) iterator.next()).getName());
         }
         return unit;
      }
      case 2: {
         Class declaringClass = (Class) second;
         Method method = (Method) first;
         MethodMatcher matcher = (MethodMatcher) arg;
         // Matches by name only, so every overload of method in declaringClass qualifies if its
         // body calls a method of the same class that takes one int and returns String.
         matcher.declaredClass(declaringClass.getName());
         matcher.name(method.getName());
         MethodMatcher invokeMatcher = new MethodMatcher();
         invokeMatcher.declaredClass(declaringClass.getName());
         invokeMatcher.paramTypes(int.class);
         invokeMatcher.returnType(String.class);
         matcher.addInvoke(invokeMatcher);
         return unit;
      }
      case 3: {
         Ref.BooleanRef found = (Ref.BooleanRef) first;
         Method method = (Method) second;
         DexKitBridge bridge = (DexKitBridge) arg;
         FindMethod query = new FindMethod();
         MethodMatcher matcher = new MethodMatcher();
         // The query looks for the method, by class and name, that uses a field declared in that
         // same class whose type name contains PlaybackSpeedChangeSource.
         matcher.declaredClass(method.getDeclaringClass().getName());
         matcher.name(method.getName());
         FieldMatcher condition = new FieldMatcher();
         String className = method.getDeclaringClass().getName();
         ClassMatcher classMatcher = new ClassMatcher();
         classMatcher.className(className, StringMatchType.Equals);
         condition.classMatcher = classMatcher;
         ClassMatcher sourceMatcher = new ClassMatcher();
         sourceMatcher.className("PlaybackSpeedChangeSource", StringMatchType.Contains);
         condition.typeMatcher = sourceMatcher;
         List entries = matcher.usingFieldsMatcher;
         // An existing list is kept so earlier field conditions survive; for this freshly built
         // matcher it is always null, and a new list is made.
         if (entries == null) {
            entries = new ArrayList<>();
         }
         matcher.usingFieldsMatcher = entries;
         UsingFieldMatcher entry = new UsingFieldMatcher();
         entry.matcher = condition;
         entries.add(entry);
         query.matcher = matcher;
         // This overwrites any earlier value: true only when the query returns at least one
         // result.
         found.element = !bridge.findMethod(query).isEmpty();
         return unit;
      }
      case 4: {
         Ref.ObjectRef rowRef = (Ref.ObjectRef) first;
         Ref.ObjectRef switchRef = (Ref.ObjectRef) second;
         try {
            // Any failed cast or lookup is swallowed. If the row's first child or its child 1 has
            // another shape, only the label is skipped and the switch is still forced on.
            View child = ((LinearLayout) rowRef.element).getChildAt(0);
            ViewGroup group;
            if (child instanceof ViewGroup) {
               group = (ViewGroup) child;
            } else {
               group = null;
            }
            View labelChild;
            if (group != null) {
               labelChild = group.getChildAt(1);
            } else {
               labelChild = null;
            }
            TextView label;
            if (labelChild instanceof TextView) {
               label = (TextView) labelChild;
            } else {
               label = null;
            }
            if (label != null) {
               // The label text is built from AppConfig.defaultSpeed as formatted by
               // AppConfig.formatSpeed, and it is rewritten on each invoke.
               label.setText("当前 " + AppConfig.formatSpeed(AppConfig.defaultSpeed));
            }
            // This only ever turns the switch on, never off.
            if (!((Switch) switchRef.element).isChecked()) {
               ((Switch) switchRef.element).setChecked(true);
            }
         } catch (Throwable e) {
         }
         return unit;
      }
      case 5: {
         String methodName = (String) first;
         String className = (String) second;
         XposedInterface.Chain chain = (XposedInterface.Chain) arg;
         // The original runs first, and its return value passes through unchanged. If proceed
         // throws, nothing is recorded.
         Object value;
         try {
            value = chain.proceed();
         } catch (Throwable error) {
            throw rethrow(error);
         }
         // Only these three callbacks are recorded as window changes. Every other method records
         // false.
         boolean windowChange = "onConfigurationChanged".equals(methodName)
               || "onMultiWindowModeChanged".equals(methodName)
               || "onPictureInPictureModeChanged".equals(methodName) ? true : result;
         // The key is className#methodName; for example, Foo and onResume give Foo#onResume with
         // windowChange false.
         AppConfig.recordInvocation(chain.getThisObject(), className + "#" + methodName, windowChange);
         return value;
      }
      // Returns true only for a non-static field whose name is in the set and whose type the rule
      // accepts.
      default: {
         Set names = (Set) first;
         ReflectionRuleLambda rule = (ReflectionRuleLambda) second;
         Field field = (Field) arg;
         if (!Modifier.isStatic(field.getModifiers()) && names.contains(field.getName())) {
            Class type = field.getType();
            // The rule receives the field's declared type, and its result is unboxed, so it must
            // return a non-null Boolean.
            if ((Boolean) rule.invoke(type)) {
               result = true;
            }
         }
         return result;
      }
      }
   }

   // Rethrows checked exceptions from the hook chain unchanged
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked Throwable escape without a throws clause; it never
      // returns, and the RuntimeException type only lets callers write throw rethrow(error).
      throw (T) thrown;
   }
}
