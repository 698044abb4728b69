/*
 * Describes one named field together with annotation properties that are keyed by their annotation
 * type. Instances are immutable and compare by both name and properties. They are created through
 * of for a bare name, or through the Builder, which gathers annotations and then freezes a copy of
 * them.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
   private final String name;
   private final Map<Class<?>, Object> properties;

   public boolean equals(Object other) {
      boolean result = true;
      if(this == other) {
         return true;
      } else if(!(other instanceof FieldDescriptor)) {
         return false;
      } else {
         FieldDescriptor descriptor = (FieldDescriptor)other;
         if(!this.name.equals(descriptor.name) || !this.properties.equals(descriptor.properties)) {
            result = false;
         }

         return result;
      }
   }

   public int hashCode() {
      // The standard 31-multiplier combination of the two fields that equals compares, so equal
      // descriptors always have equal hashes.
      return 31 * this.name.hashCode() + this.properties.hashCode();
   }

   private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
      this.name = name;
      this.properties = properties;
   }

   @NonNull
   public static FieldDescriptor.Builder builder(@NonNull String name) {
      return new FieldDescriptor.Builder(name);
   }

   @NonNull
   public static FieldDescriptor of(@NonNull String name) {
      return new FieldDescriptor(name, Collections.emptyMap());
   }

   @NonNull
   public String toString() {
      // Only the annotation values are printed, not their type keys.
      return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
   }

   @Nullable
   public <T extends Annotation> T getProperty(@NonNull Class<T> type) {
      return (T)this.properties.get(type);
   }

   @NonNull
   public String getName() {
      return this.name;
   }

   public static final class Builder {
      private final String name;
      /**
       * Left null until the first addProperty call, so a builder that gets no properties allocates
       * no map.
       */
      private Map<Class<?>, Object> properties = null;

      /**
       * Package-private, so code outside this package must go through FieldDescriptor.builder.
       */
      Builder(String name) {
         this.name = name;
      }

      @NonNull
      public FieldDescriptor build() {
         Object props;
         if(this.properties == null) {
            props = Collections.emptyMap();
         } else {
            // Copying into an unmodifiable map means later addProperty calls on this builder do
            // not change descriptors that were already built.
            props = Collections.unmodifiableMap(new HashMap(this.properties));
         }

         return new FieldDescriptor(this.name, (Map)props);
      }

      @NonNull
      public <T extends Annotation> FieldDescriptor.Builder addProperty(@NonNull T annotation) {
         if(this.properties == null) {
            this.properties = new HashMap();
         }

         // The map is keyed by annotation type, so adding a second annotation of the same type
         // replaces the first.
         this.properties.put(annotation.annotationType(), annotation);
         return this;
      }
   }
}
