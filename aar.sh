# Unpacks the AARs that Maven copied into target/aar (the app's) and target/test-aar (the tests'),
# puts their classes on the class path and runs aapt over the app's and the AARs' resources.
set -e
cd target
for dir in aar test-aar; do
  classes=classes; [ $dir = aar ] || classes=test-classes
  mkdir -p $classes
  for a in $dir/*.aar; do
    d=${a%.aar}
    rm -rf $d && unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -x META-INF/MANIFEST.MF -d $classes; fi
    done
  done
done
res=; for d in aar/*/res; do res="$res -S $d"; done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:)
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r \
  -F resources.ap_ --extra-packages $packages
