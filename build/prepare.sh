#!/usr/bin/env bash
# The Android steps (run by the pom): fetch the AARs flat, unzip their classes onto the class paths, make their
# resources readable for aapt1, relocate the synthetics plugin, build R and tell Robolectric where it all is.
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")/.."
T=target; A=$T/aars; FW=/usr/share/android-framework-res/framework-res.apk
AARS="androidx.appcompat:appcompat:1.3.1 androidx.appcompat:appcompat-resources:1.3.1 androidx.core:core:1.5.0
androidx.activity:activity:1.2.4 androidx.fragment:fragment:1.3.6 androidx.savedstate:savedstate:1.1.0
androidx.lifecycle:lifecycle-runtime:2.3.1 androidx.lifecycle:lifecycle-livedata:2.3.1
androidx.lifecycle:lifecycle-livedata-core:2.3.1 androidx.lifecycle:lifecycle-viewmodel:2.3.1
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.3.1 androidx.arch.core:core-runtime:2.1.0
androidx.annotation:annotation-experimental:1.0.0 androidx.tracing:tracing:1.0.0
androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.cursoradapter:cursoradapter:1.0.0 androidx.loader:loader:1.0.0
androidx.viewpager:viewpager:1.0.0 androidx.vectordrawable:vectordrawable:1.1.0
androidx.vectordrawable:vectordrawable-animated:1.1.0 androidx.drawerlayout:drawerlayout:1.0.0
androidx.customview:customview:1.1.0 androidx.recyclerview:recyclerview:1.2.1 androidx.constraintlayout:constraintlayout:2.0.4
androidx.cardview:cardview:1.0.0 androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.dynamicanimation:dynamicanimation:1.0.0
androidx.transition:transition:1.2.0 androidx.viewpager2:viewpager2:1.0.0 androidx.swiperefreshlayout:swiperefreshlayout:1.1.0
androidx.interpolator:interpolator:1.0.0 androidx.exifinterface:exifinterface:1.3.2 com.google.android.material:material:1.4.0
com.qmuiteam:qmui:2.0.1 com.github.bumptech.glide:glide:4.12.0 com.github.bumptech.glide:gifdecoder:4.12.0
io.github.cymchad:BaseRecyclerViewAdapterHelper:3.0.14 io.reactivex.rxjava3:rxandroid:3.0.2
androidx.test:monitor:1.8.0 androidx.test.espresso:espresso-idling-resource:3.7.0"
JARS="androidx.annotation:annotation:1.2.0 androidx.collection:collection:1.1.0 androidx.lifecycle:lifecycle-common:2.3.1
androidx.arch.core:core-common:2.1.0 androidx.constraintlayout:constraintlayout-solver:2.0.4
com.github.bumptech.glide:disklrucache:4.12.0 com.github.bumptech.glide:annotations:4.12.0
org.jetbrains.kotlin:kotlin-android-extensions:1.7.21"

if [ ! -f $T/deps.done ]; then
  mkdir -p $T/deps $A
  dep() { IFS=: read -r g a v <<<"$1"; echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$2</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; }
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>deps</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
    for c in $AARS; do dep "$c" aar; done; for c in $JARS; do dep "$c" jar; done
    echo '<dependency><groupId>org.pantsbuild</groupId><artifactId>jarjar</artifactId><version>1.7.2</version></dependency></dependencies></project>'
  } > $T/deps/pom.xml
  mvn -q -B -f $T/deps/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies \
    -DoutputDirectory=files -Dmdep.stripVersion=true
  F=$T/deps/files
  for f in $F/*.aar; do n=$(basename "$f" .aar); unzip -qo "$f" -d $A/$n; done
  rm -rf $T/test-aars; mkdir -p $T/test-aars; mv $A/monitor $A/espresso-idling-resource $T/test-aars/
  for j in $A/*/classes.jar $A/*/libs/*.jar $(ls $F/*.jar | grep -E '/(annotation|collection|lifecycle-common|core-common|constraintlayout-solver|disklrucache|annotations)\.jar'); do
    unzip -qqo "$j" -x 'META-INF/*' -d $T/classes; done
  for j in $T/test-aars/*/classes.jar; do unzip -qqo "$j" -x 'META-INF/*' -d $T/test-classes; done
  # aapt1 reads neither <id name=".."/> nor format= on android: attrs, nor forward @id references
  find $A -path '*/res/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr [^>]*)format="[^"]*" ([^>]*name="android:)#\1\2#g' -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' {} +
  find $A -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $T/deps/rules
  java -cp "$F/*" org.pantsbuild.jarjar.Main process $T/deps/rules $F/kotlin-android-extensions.jar $T/kae.jar
  touch $T/deps.done
fi

mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=$(for m in $A/*/AndroidManifest.xml; do [ -d "$(dirname $m)/res" ] && sed -nE 's/.*package="([^"]+)".*/\1/p' $m; done | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res \
  $(for d in $A/*/res; do echo "-S $d"; done) --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.landavo.gc.camera\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
