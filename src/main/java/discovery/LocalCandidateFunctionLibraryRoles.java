// Library code that R8 merged or inlined into LocalCandidateFunction (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// LocalCandidateFunction, first-commit lines 3-9
import B4.Intrinsics;

import I4.p_2;

import R1.E_2;

import catalog.CatalogRefresher;
