// Library code that R8 merged or inlined into SeriesHubActivity (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// SeriesHubActivity, first-commit lines 19-26

import B4.m_2;

import E.b_2;

import J4.z_2;

import O4.c_2;
