// Library code that R8 merged or inlined into DiscoveryDeckActivity (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// DiscoveryDeckActivity, first-commit lines 21-24
import app.run.Job;
import app.run.IllegalStateFallback;
import app.run.BlockingRunner;


// DiscoveryDeckActivity, first-commit lines 31-36
import app.math.MathUtil;

import app.image.PreloadTarget;

import app.json.JsonExtensions;


// DiscoveryDeckActivity, first-commit lines 42-51

import app.text.StringUtils;
import app.text.CharUtils;

import app.collections.CollectionUtils;
import app.collections.ArrayUtils;
import app.collections.CollectionSizes;
import app.collections.MutableCollections;

import app.util.ArraySets;
