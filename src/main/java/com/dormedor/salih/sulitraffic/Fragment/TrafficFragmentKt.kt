package com.dormedor.salih.sulitraffic.Fragment
